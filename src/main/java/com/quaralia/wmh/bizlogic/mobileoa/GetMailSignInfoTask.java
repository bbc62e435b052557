/*
 * Fetches the sign-off information of one sent mail. It builds the URL with
 * generateURL("MailGetSignInfo", guid) and posts the raw response to the UI. Unlike its siblings,
 * the constructor accepts any Map.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.Map;

/**
 * 获取邮件签收信息task 
 */
public class GetMailSignInfoTask extends Task {

	public GetMailSignInfoTask(SuperView con, Map<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// "outmailguid" is required; toString on a missing value throws NullPointerException.
		String outmailguid = this.getParam().get("outmailguid").toString();
		String seamurl = this.generateURL("MailGetSignInfo", outmailguid);
		String bs = HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
