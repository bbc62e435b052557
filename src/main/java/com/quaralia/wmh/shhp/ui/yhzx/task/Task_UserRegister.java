/*
 * Registers an account through the IsRegister service. It reads login ID, user name, password,
 * email and address from the params and places them in an XML payload. The raw reply goes to
 * setMessageToRefreshUI, or "failnetwork" when there is no connection.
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

public class Task_UserRegister extends NewTask {

	public Task_UserRegister(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String loginid= (String)this.getParam().get("loginid");
        String username= (String)this.getParam().get("username");
        String password= (String)this.getParam().get("password");
        String email= (String)this.getParam().get("email");
        String address= (String)this.getParam().get("address");
        
        String url = sv.getString(R.string.url_wmh);
        String namespace = sv.getString(R.string.namespace_wmh);
        String method = "IsRegister";
        
        if (fp.isNetworkConnected()) {
        	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
        	webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
		    // The text fields go through escapeXml, but the password goes through
		    // MDUtil.authPassword instead; username is sent as the truename element.
		    webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><LoginID>"+escapeXml(loginid)+"</LoginID><Password>"+MDUtil.authPassword(password)+"</Password><truename>"+escapeXml(username)+"</truename><address>"+escapeXml(address)+"</address><email>"+escapeXml(email)+"</email></paras>");
        	String bs = webservice.start();
            setMessageToRefreshUI(mess, bs);
        }else{
        	// 网络失败
        	setMessageToRefreshUI(mess, "failnetwork");
        }
	}

	/**
	 * For example, an address containing "<" becomes "&lt;", keeping the payload well-formed.
	 */
	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}
}
