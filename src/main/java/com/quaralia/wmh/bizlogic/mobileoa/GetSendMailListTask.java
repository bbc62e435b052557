/*
 * Fetches one page of the user's sent-mail records, with the same four optional filters as the
 * mail list request sent as param4 to param7. The response is checked with MainService.check_bs
 * and posted raw to the UI.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 获取邮件发送记录task 
 */
public class GetSendMailListTask extends Task {
	public GetSendMailListTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		Integer pagenum = (Integer) this.getParam().get("pagenum");
		Integer shownum = (Integer) this.getParam().get("shownum");
		// A missing filter becomes an empty string so that the encoding below never sees null.
		String sjfrom = "", sjto = "", bt = "", sjr = "";
		if (this.getParam().get("sjfrom") == null)
			sjfrom = "";
		else
			sjfrom = (String) this.getParam().get("sjfrom");
		if (this.getParam().get("sjto") == null)
			sjto = "";
		else
			sjto = (String) this.getParam().get("sjto");
		if (this.getParam().get("bt") == null)
			bt = "";
		else
			bt = (String) this.getParam().get("bt");
		if (this.getParam().get("sjr") == null)
			sjr = "";
		else
			sjr = (String) this.getParam().get("sjr");
		// Only the filters are UTF-8 URL-encoded; the user guid and the paging numbers are not.
		// Their order, sjfrom, sjto, bt then sjr, maps to param4 to param7.
		String seamurl = this
				.getCon().fp.getSeamurl() + "?requestType=GetSendMailList&userguid="
				+ this.getCon().fp.getUserguid() + "&pagenum=" + pagenum
				+ "&shownum=" + shownum + "&param4=" + URLEncoder.encode(sjfrom, "UTF-8") + "&param5="
				+ URLEncoder.encode(sjto, "UTF-8") + "&param6=" + URLEncoder.encode(bt, "UTF-8")
				+ "&param7=" + URLEncoder.encode(sjr, "UTF-8");
		String bs = HttpHelp.getHttpBack(seamurl);
		// This check runs before the UI message is set; if check_bs throws, no message is sent.
		MainService.check_bs(bs);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}
}
