/*
 * Sends edited profile fields to the ModityRegister service and hands the raw reply to
 * setMessageToRefreshUI. It reads the login ID, display name, password, email and phone params and
 * maps each one to a service property.
 */
package com.quaralia.wmh.shhp.ui.yhzx.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_UserInfoEdit extends NewTask {

	public Task_UserInfoEdit(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String url = sv.getString(R.string.url_shhp_user);
        String namespace = sv.getString(R.string.namespace_shhp);
        String method = "ModityRegister";
        String bs;
        String LitLoginID= (String)this.getParam().get("loginid");
        String LitDisPlayName= (String)this.getParam().get("username");
        String PassWord= (String)this.getParam().get("password");
        String txtEmail= (String)this.getParam().get("email");
        String txtPhone= (String)this.getParam().get("phone");
        
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method , namespace);
	    webservice.addProperty("LitLoginID", LitLoginID);
	    webservice.addProperty("LitDisPlayName", LitDisPlayName);
	    // Only the password goes through MDUtil.authPassword; the other fields are sent exactly as
	    // found in the param map, including null if a key is absent.
	    webservice.addProperty("PassWord", MDUtil.authPassword(PassWord));
	    webservice.addProperty("txtEmail", txtEmail);
	    webservice.addProperty("txtPhone", txtPhone);
	    bs = webservice.start();
        
        setMessageToRefreshUI(mess, bs);
	}

}
