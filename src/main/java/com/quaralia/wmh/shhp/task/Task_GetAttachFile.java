/*
 * Calls the GetFile web service with the "AttachID" param and passes the raw reply to
 * setMessageToRefreshUI; it always goes to the network and stores nothing.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * 获取文章附件
 * 
 */
public class Task_GetAttachFile extends NewTask {

	public Task_GetAttachFile(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetFile";
		// The cast requires a String or null under "AttachID"; any other type throws
		// ClassCastException.
		String AttachID=(String) getParam().get("AttachID");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		webservice.addProperty("AttachID", AttachID);
		String bs = webservice.start();

		setMessageToRefreshUI(mess, bs);

	}

}
