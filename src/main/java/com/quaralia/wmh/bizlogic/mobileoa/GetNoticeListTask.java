/*
 * Fetches one page of notices for the current user from the server, using pagenum and shownum from
 * the parameter map. It posts the raw response to the UI without checking or parsing it.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

/**
 * 获取公告列表task 
 */
public class GetNoticeListTask extends Task {

	public GetNoticeListTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		Integer pagenum = (Integer) this.getParam().get("pagenum");
		Integer shownum = (Integer) this.getParam().get("shownum");
		// The paging values are concatenated as they are, so a missing Integer appears in the URL
		// as "null".
		String seamurl = this
				.getCon().fp.getSeamurl() + "?requestType=GetNoticeList&userguid="
				+ this.getCon().fp.getUserguid() + "&pagenum=" + pagenum
				+ "&shownum=" + shownum;
		String bs=HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}
}
