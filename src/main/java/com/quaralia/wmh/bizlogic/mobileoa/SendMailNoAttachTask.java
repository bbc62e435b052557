/*
 * Sends a mail without file attachments. A form map is built from the current user, a newly
 * generated mail guid and the caller's title, content and recipient fields. It is posted with
 * HttpHelp.post using a null file map, and the raw response goes to the UI. The optional
 * zfhasattach and CliengGuid values decide hasattach and zfmailguid.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 发送无附件邮件task
 */
public class SendMailNoAttachTask extends Task {

	public SendMailNoAttachTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// A new random guid is generated on every run, so running the task again submits the mail
		// under a different guid.
		String mailguid = UUID.randomUUID().toString();
		Map<String, String> mailmap = new HashMap<String, String>();
		mailmap.put("userguid", this.getCon().fp.getUserguid());
		mailmap.put("displayname", this.getCon().fp.getDisplayname());
		mailmap.put("mailguid", mailguid);
		// The title, content and the four recipient keys are required; toString on any missing
		// value throws NullPointerException before the post.
		mailmap.put("mailtitle", this.getParam().get("mailtitle").toString());
		mailmap.put("mailcontent", this.getParam().get("mailcontent")
				.toString());
		mailmap.put("sjrnames", this.getParam().get("sjrnames").toString());
		mailmap.put("sjrguids", this.getParam().get("sjrguids").toString());
		mailmap.put("csrnames", this.getParam().get("csrnames").toString());
		mailmap.put("csrguids", this.getParam().get("csrguids").toString());
		// Both optional values default to an empty string when absent.
		String zfhasattach = "", CliengGuid = "";
		if (this.getParam().get("zfhasattach") == null)
			zfhasattach = "";
		else
			zfhasattach = this.getParam().get("zfhasattach").toString();
		if (this.getParam().get("CliengGuid") == null)
			CliengGuid = "";
		else
			CliengGuid = this.getParam().get("CliengGuid").toString();
		// Only the exact string "1" sets hasattach to "1"; for example, "true", "" or a missing
		// value all give "0".
		if (zfhasattach.equals("1"))
			mailmap.put("hasattach", "1");
		else
			mailmap.put("hasattach", "0");
		// zfmailguid is always sent, and it is empty when CliengGuid was not supplied.
		mailmap.put("zfmailguid", CliengGuid);
		String seamurl = this.getCon().fp.getSeamurl()
				+ "?requestType=SendMailNoAttach";
		String bs = HttpHelp.post(seamurl, mailmap,
				null);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
