/*
 * Task that fetches a single user's contact sync data from the server and passes the raw reply
 * string to the view for its UI refresh.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

public class SynchroSingleContactsTask extends Task
{

	public SynchroSingleContactsTask(SuperView con,
			HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		// The cast needs the caller to have stored a String under this key; any other type throws
		// ClassCastException out of exectue.
		String userguid = (String) getParam().get("userguid");
		String seamurl = getCon().fp.generateUrl("SynchroSingleContacts",
				userguid);
		String bs = HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, getCon(), bs);
		return;
	}

}
