/*
 * Sends a mail with file attachments. A form map is built from the user guid, a newly generated
 * mail guid and the caller's title, content and recipient fields, with hasattach fixed to "1". The
 * "attaches" file map is posted together with it through HttpHelp.post, and the raw response goes
 * to the UI. Unlike the no-attachment task, no displayname or zfmailguid is put in the map.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 发送带附件邮件task
 */
public class SendMailWithAttachTask extends Task {

	public SendMailWithAttachTask(SuperView con, HashMap<String, Object> param) {

		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// Each run gets a fresh random guid, so repeating the task submits a new mail.
		String mailguid = UUID.randomUUID().toString();
		Map<String, String> mailmap = new HashMap<String, String>();
		mailmap.put("userguid", this.getCon().fp.getUserguid());
		mailmap.put("mailguid", mailguid);
		// These six keys are required; toString on a missing value throws NullPointerException.
		mailmap.put("mailtitle", this.getParam().get("mailtitle").toString());
		mailmap.put("mailcontent", this.getParam().get("mailcontent")
				.toString());
		mailmap.put("sjrnames", this.getParam().get("sjrnames").toString());
		mailmap.put("sjrguids", this.getParam().get("sjrguids").toString());
		mailmap.put("csrnames", this.getParam().get("csrnames").toString());
		mailmap.put("csrguids", this.getParam().get("csrguids").toString());
		mailmap.put("hasattach", "1");
		// This unchecked cast is not validated here: a missing "attaches" entry is passed to post
		// as null, and a map of the wrong type fails only when post reads its values.
		Map<String, File> files = (Map<String, File>) this.getParam().get(
				"attaches");
		String seamurl = this.getCon().fp.getSeamurl()
				+ "?requestType=SendMailWithAttach";
		String bs = HttpHelp.post(seamurl, mailmap, files);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

}
