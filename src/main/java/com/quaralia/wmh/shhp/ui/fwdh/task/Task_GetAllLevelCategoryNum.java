/*
 * Calls the DownloadAllLevelWebCategory web method at the url_wmh address with one
 * ParentCategoryID property. It hands the raw reply string to the view through
 * setMessageToRefreshUI. The task reads no cache and makes no connectivity check before calling.
 */
package com.quaralia.wmh.shhp.ui.fwdh.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

// 所有分类数据请求
public class Task_GetAllLevelCategoryNum extends NewTask {

	public Task_GetAllLevelCategoryNum(SuperView sv, int taskID,
									   Map<String, Object> param, String progressMsg,
									   int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadAllLevelWebCategory";

		// The param value must be a String or null, or the cast throws ClassCastException.
		String ParentCategoryID = (String)getParam().get("ParentCategoryID");
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
		webservice.addProperty("ParentCategoryID", ParentCategoryID);
		String bs = webservice.start();

		// 写到消息队列再发送到主线程刷新界面
		setMessageToRefreshUI(mess, bs);
	}
}
