/*
 * Loads the first-level categories under a ParentCategoryID from the url_shhp service, with the
 * store first. A stored reply is passed on as is. Otherwise, when connected,
 * DownloadOneLevelWebCategory is called and its reply is saved and passed on. When offline with
 * nothing stored, "" is sent to the view.
 */
package com.quaralia.wmh.shhp.ui.fwdh.task;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

// 一级目录数据请求
public class Task_GetOneLevelCategoryNum extends NewTask {

	public Task_GetOneLevelCategoryNum(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadOneLevelWebCategory";
		String ParentCategoryID = (String) getParam().get("ParentCategoryID");
		LogHelp.LogI("ParentCategoryID="+ParentCategoryID);
		String bs = "";
		// For ParentCategoryID "3", the key is "DownloadOneLevelWebCategory_3". The method-name
		// prefix keeps it apart from the all-level task's key for the same ID.
		String key = method + "_" + ParentCategoryID;
		bs = (String) fp.readObject(key);
		if (null == bs) {
			if (fp.isNetworkConnected()) {
				// 网络请求数据
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
						method, namespace);
				webservice.addProperty("ParentCategoryID", ParentCategoryID);
				bs = webservice.start();
				// Stored before the UI refresh, so the next request for this ID skips the network.
				fp.saveObject(bs, key);
				setMessageToRefreshUI(mess, bs);
				Log.i("andli", "栏目----联网读取");
			} else {
				setMessageToRefreshUI(mess, "");
			}
		} else {
			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "栏目----本地读取");
		}
	}
}
