/*
 * Task that probes a server address supplied by the caller and reports to the view whether it
 * answered as expected, as the string true or false.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

public class TestConnectionTask extends Task
{

	public TestConnectionTask(SuperView con, HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		String newurl = (String) getParam().get("newurl");
		String seamurl = newurl + "?requestType=CheckConnection";
		String bs = HttpHelp.getHttpBackWithNOCheck(seamurl);
		// Only an exact reply of responseinfo_success counts as reachable; any other body is
		// reported as false.
		if (bs.equals("responseinfo_success"))
		{
			bs = "true";
		}
		else
		{
			bs = "false";
		}
		this.setMessageToRefreshUI(mess, getCon(), bs);
		return;
	}

}
