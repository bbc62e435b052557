/*
 * Builds a Switch2TaskMail request URL from the mailguid parameter and the current display name,
 * fetches it, and passes the raw reply to the UI unparsed.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

public class Switch2TaskMail extends Task
{

	public Switch2TaskMail(SuperView con, HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		// The mailguid entry must be present, because calling toString on a missing entry throws
		// NullPointerException.
		String mailguid = getParam().get("mailguid").toString();
		String seamurl = generateURL("Switch2TaskMail", mailguid, getFP().getDisplayname());

		String bs = HttpHelp.getHttpBack(seamurl);
		setMessageToRefreshUI(mess, getCon(), bs);
	}

}
