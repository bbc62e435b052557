/*
 * Requests the details of one outgoing document, identified by a message item guid, an archive
 * guid and a type code. It adds the current user guid, checks the response with
 * MainService.check_bs and forwards the raw string to the UI.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;

import java.util.HashMap;

/**
 * 获取发文详情task 
 */

public class GetFaWenDetailTask extends Task {

	public GetFaWenDetailTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// Each of the three keys is required: toString on a missing entry throws
		// NullPointerException before any request is sent.
		String messageitemguid = this.getParam().get("messageitemguid")
				.toString();
		String archiveguid = this.getParam().get("archiveguid").toString();
		String typecode = this.getParam().get("typecode").toString();

		String seamurl = this.getCon().fp.getSeamurl()
				+ "?requestType=GetSFWenDetail&messageitemguid="
				+ messageitemguid + "&archiveguid=" + archiveguid
				+ "&userguid=" + this.getCon().fp.getUserguid()+"&typecode="+typecode;
		String bs = HttpHelp.getHttpBack(seamurl);
		// The response is checked before it reaches setMessageToRefreshUI, so the UI gets only
		// responses that pass check_bs.
		MainService.check_bs(bs);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
