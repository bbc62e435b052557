/*
 * Changes a password through the UpPassword service. It sends the login ID with the old and new
 * passwords, both passed through MDUtil.authPassword, inside an XML payload, then hands the raw
 * reply to setMessageToRefreshUI.
 */
package com.quaralia.wmh.shhp.ui.yhzx.task;

import android.os.Message;
import android.text.TextUtils;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_UserModifyPassword extends NewTask {

	public Task_UserModifyPassword(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String url = sv.getString(R.string.url_wmh);
        String namespace = sv.getString(R.string.namespace_wmh);
        String method = "UpPassword";
        String bs;
        String loginid= (String)this.getParam().get("loginid");
        String PassWordold= (String)this.getParam().get("passwordold");
        String PassWordnew= (String)this.getParam().get("passwordnew");
        
        // There is no network check in this task, so the request is attempted even when offline.
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method , namespace);
	    webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
	    
	    // Only the login ID is escaped; the two password values are placed in the payload as
	    // MDUtil.authPassword returns them.
	    String paras = "<loginid>"+escapeXml(loginid)+"</loginid><oldpassword>"+MDUtil.authPassword(PassWordold)+"</oldpassword><password>"+MDUtil.authPassword(PassWordnew)+"</password>";
	    // The element list is wrapped in the same declaration and paras root that the other wmh
	    // tasks use.
	    webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras>"+paras+"</paras>");
	    
	    
	    bs = webservice.start();
        
        setMessageToRefreshUI(mess, bs);
	}

	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

}
