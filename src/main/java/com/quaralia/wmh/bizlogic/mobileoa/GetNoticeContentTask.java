/*
 * Fetches the content of one notice by guid and posts the raw response to the UI without
 * MainService.check_bs.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

/**
 * 获取公告内容task 
 */
public class GetNoticeContentTask extends Task {
	
	public GetNoticeContentTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// A missing guid is inserted into the URL as the text "null"; the value is not encoded.
		String guid = (String) this.getParam().get("guid");
		String seamurl = this
				.getCon().fp.getSeamurl()
				+ "?requestType=GetNoticeContent&guid=" + guid;
		String bs = HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
