/*
 * Requests counts from GetCategoryInfoCount for four time values, sent as Dt1 to Dt4, and passes
 * the raw reply to setMessageToRefreshUI; there is no network check and nothing is stored.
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
 * 描述当前类功能：四个的新闻信息数量
 * 
 */
public class Task_GetNewsNums extends NewTask {

	public Task_GetNewsNums(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetCategoryInfoCount";
		// All four params, time1 to time4, must be present, because a missing one makes toString
		// throw NullPointerException before any request is sent. The values may be of any type,
		// since only their text form is used.
		String time1=getParam().get("time1").toString();
		String time2=getParam().get("time2").toString();
		String time3=getParam().get("time3").toString();
		String time4=getParam().get("time4").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		webservice.addProperty("Dt1", time1);
		webservice.addProperty("Dt2", time2);
		webservice.addProperty("Dt3", time3);
		webservice.addProperty("Dt4", time4);
		String bs = webservice.start();

		setMessageToRefreshUI(mess, bs);

	}

}
