/*
 * Fetches a user's details from the UserSession2 service using the "loginid" and "Password"
 * params, and hands the raw reply to setMessageToRefreshUI.
 */
package com.quaralia.wmh.shhp.ui.yhzx.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 获取用户个人信息
 *
 */
public class Task_UserInfo extends NewTask {

	public Task_UserInfo(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String url = sv.getString(R.string.url_shhp_user);
        String namespace = sv.getString(R.string.namespace_shhp);
        String method = "UserSession2";
        String bs;
        String loginid= (String)this.getParam().get("loginid");
        String Password= (String)this.getParam().get("Password");
        
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method , namespace);
	    webservice.addProperty("loginid", loginid);
	    // Unlike the login and edit tasks, this password is sent as received and is not passed
	    // through MDUtil.authPassword.
	    webservice.addProperty("Password", Password);
	    bs = webservice.start();
        
        setMessageToRefreshUI(mess, bs);
	}

}
