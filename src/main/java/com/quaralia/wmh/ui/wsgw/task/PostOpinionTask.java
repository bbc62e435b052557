/*
 * Submits a user's audit opinion on a pending item and routes the item to a chosen next step and
 * receiver. Four inputs are read from the parameter map by name. They go into the
 * Handle_PostAuditOpinion XML parameters together with the current user's identifier, and the
 * service reply goes to setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.wsgw.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class PostOpinionTask extends NewTask{

	public PostOpinionTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}
	
	@Override
	public void exectue(Message mess) throws Exception{
		
		//消息标识
		String MessageItemGuid =getParam().get("MessageItemGuid").toString();
		//下一环节标识
		String NextStepGuid =getParam().get("NextStepGuid").toString();
		//下一环节接收人
		String NextPersonGuid =getParam().get("NextPersonGuid").toString();
		//意见
		String Opinion =getParam().get("Opinion").toString();
      
        String url = sv.getString(R.string.gw_ws_url);
	    String namespace = sv.getString(R.string.WS_namespace);
	   	String method = "Handle_PostAuditOpinion";
	   	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
	   	
	   	//组装接口入参
	   	String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><MessageItemGuid>%s</MessageItemGuid><NextPersonGuid>%s</NextPersonGuid><NextStepGuid>%s</NextStepGuid><PDFContent>%s</PDFContent><Opinion>%s</Opinion></paras>";
	   	// Arguments follow the template order: user, item, receiver, step, then PDFContent, which
	   	// is always sent empty, and the opinion. Only the opinion passes through escapeXml; the
	   	// identifiers are inserted as given.
	   	ParasXml = String.format(ParasXml, fp.getUserguid(),MessageItemGuid,NextPersonGuid,NextStepGuid,"",escapeXml(Opinion));
	   	
	   	//传入调用接口所需校验数据和入参
	    webservice.addProperty("ValidateData", sv.getString(R.string.WS_ValidateData));
	   	webservice.addProperty("ParasXml", ParasXml);
	   	
	    String bs = webservice.start();
	    setMessageToRefreshUI(mess, bs);
	}

	// 转义意见文本中的XML特殊字符，避免破坏入参XML结构
	private static String escapeXml(String text) {
		// "&" must be replaced first, or the "&" inside "&lt;" would be escaped again. Example:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
