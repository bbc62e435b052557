/*
 * Asks the server for its current time through generateURL("GetServerTime") and converts the
 * response text into a Date, which it posts to the UI.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.tools.DateHelp;

import java.util.Date;
import java.util.HashMap;

/**
 * 获取服务器时间task 
 */
public class GetServerTimeTask extends Task {

	public GetServerTimeTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String seamurl = generateURL("GetServerTime");
		String bs = HttpHelp.getHttpBack(seamurl);
		// The whole response must match the pattern "yyyy-MM-dd HH:mm:ss"; any extra markup around
		// the timestamp would not fit that pattern.
		Date date = DateHelp.convertString2Date(bs, "yyyy-MM-dd HH:mm:ss");
		this.setMessageToRefreshUI(mess, this.getCon(), date);
	}

}
