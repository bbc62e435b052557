/*
 * Fetches the content of one mail by its guid, checks the response with MainService.check_bs and
 * posts the raw string to the UI.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;

import java.util.HashMap;

/**
 * 获取邮件内容task 
 */
public class GetMailContentTask extends Task {
	public GetMailContentTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// The cast allows null; in that case the URL carries the text "null", because the value is
		// not encoded or validated.
		String mailguid = (String) this.getParam().get("mailguid");
		String seamurl = this.getCon().fp.getSeamurl()
				+ "?requestType=GetMailContent&mailguid=" + mailguid;
		String bs = HttpHelp.getHttpBack(seamurl);
		MainService.check_bs(bs);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}
}
