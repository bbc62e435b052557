/*
 * Asks the server for the current user's unread-mail count and posts the "count" value to the UI
 * as a string.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.HashMap;

/**
 * 获取未读邮件数量task 
 */
public class GetWDMailNumsTask extends Task {
	public GetWDMailNumsTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String seamurl = this
				.getCon().fp.getSeamurl() + "?requestType=GetWDMailNums&userguid="
				+ this.getCon().fp.getUserguid(); 
		String bs = HttpHelp.getHttpBack(seamurl);
		// The count stays text and is not parsed, so an absent or non-numeric value is passed
		// through to the UI unchanged.
		String nums = StringHelp.getXMLAtt(bs, "count");
		this.setMessageToRefreshUI(mess, this.getCon(), nums);
	}
}
