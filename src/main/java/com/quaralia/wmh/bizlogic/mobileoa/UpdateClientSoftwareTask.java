/*
 * Task that downloads the update description from the server and forwards the raw reply string to
 * the view for its UI refresh.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

public class UpdateClientSoftwareTask extends Task
{

	public UpdateClientSoftwareTask(SuperView con,
			HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		String url = FrameMethod.getUpdateXMLUrl(getCon().fp, getCon());
		String bs = HttpHelp.getHttpBackNoZipNoCheck(url);
		// The body is forwarded unparsed, so any reading of it is left to the view's refresh
		// handling.
		this.setMessageToRefreshUI(mess, getCon(), bs);
		return;
	}

}
