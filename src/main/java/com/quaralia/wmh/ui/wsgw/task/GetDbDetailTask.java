/*
 * Background task that loads the full archive behind one pending item. It takes the
 * Handle_GetUnHandleList_Model stored under "model" in the parameter map and puts the current
 * user's identifier and that item's MessageItemGuid into the gb2312-declared XML parameters. It
 * then calls Handle_GetArchive together with the validation data, and hands the unparsed reply
 * string to setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.wsgw.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.ui.wsgw.model.Handle_GetUnHandleList_Model;

import java.util.Map;

public class GetDbDetailTask extends NewTask{

	public GetDbDetailTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}
	
	@Override
	public void exectue(Message mess) throws Exception{
        
		//获取待办信息模型
        Handle_GetUnHandleList_Model model = (Handle_GetUnHandleList_Model) getParam().get("model");
      
        String url = sv.getString(R.string.gw_ws_url);
	    String namespace = sv.getString(R.string.WS_namespace);
	   	String method = "Handle_GetArchive";
	   	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
	   	
	   	//组装接口入参
	   	String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><MessageItemGuid>%s</MessageItemGuid></paras>";
	   	// The arguments fill the placeholders in order, UserGuid then MessageItemGuid; a null
	   	// field is formatted as the text "null".
	   	ParasXml = String.format(ParasXml, getSv().fp.getUserguid(),model.MessageItemGuid);
	   	
	   	//传入调用接口所需校验数据和入参
	    webservice.addProperty("ValidateData", sv.getString(R.string.WS_ValidateData));
	   	webservice.addProperty("ParasXml", ParasXml);
	   	
	    String bs = webservice.start();
	    setMessageToRefreshUI(mess, bs);
	}

}
