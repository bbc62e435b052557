/*
 * Background task that fetches one attachment from the document web service. It reads an
 * AttFileInfoModel from the parameter map under the key "model" and fills a gb2312-declared XML
 * parameter string with the current user's identifier and the attachment identifier. It then calls
 * Handle_GetAttach with that string and the validation data, and passes the raw reply to
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.wsgw.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.ui.wsgw.model.AttFileInfoModel;

import java.util.Map;

public class GetAttachTask extends NewTask{

	public GetAttachTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}
	
	@Override
	public void exectue(Message mess) throws Exception{
        
		//获取附件信息模型
        AttFileInfoModel model = (AttFileInfoModel) getParam().get("model");
        
        String url = sv.getString(R.string.gw_ws_url);
	    String namespace = sv.getString(R.string.WS_namespace);
	   	String method = "Handle_GetAttach";
	   	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
	   	
	   	//组装接口入参
	   	String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><AttachGuid>%s</AttachGuid></paras>";
	   	// The format arguments must follow the template order, UserGuid and then AttachGuid; a
	   	// missing "model" entry fails here with a NullPointerException.
	   	ParasXml = String.format(ParasXml, getSv().fp.getUserguid(),model.AttachGuid);
	   	
	   	//传入调用接口所需校验数据和入参
	    webservice.addProperty("ValidateData", sv.getString(R.string.WS_ValidateData));
	   	webservice.addProperty("ParasXml", ParasXml);
	   	
	    String bs = webservice.start();
	    setMessageToRefreshUI(mess, bs);
	}

}
