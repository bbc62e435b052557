/*
 * Fetches every category level under a ParentCategoryID from the url_shhp service. It prefers the
 * network: when connected, it calls the service, stores the reply and passes it on. Offline, it
 * falls back to the stored copy, or to "" when none exists.
 */
package com.quaralia.wmh.shhp.ui.fwdh.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

// 所有分类数据请求，无网络时读取本地缓存
public class Task_GetDetailByCategoryNum extends NewTask {

	public Task_GetDetailByCategoryNum(SuperView sv, int taskID,
									   Map<String, Object> param, String progressMsg,
									   int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadAllLevelWebCategory";

		String ParentCategoryID = (String)getParam().get("ParentCategoryID");

		String bs = "";
		// For ParentCategoryID "12", the key is "DownloadAllLevelWebCategory_12". A null ID gives
		// "..._null".
		String key = method + "_" + ParentCategoryID;
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
			webservice.addProperty("ParentCategoryID", ParentCategoryID);

			bs = webservice.start();
			// Each online call overwrites the stored reply, so a later offline read gets the most
			// recent one.
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);
		}else{
			bs = (String) fp.readObject(key);
			if (bs == null) {
				// 本地无数据，传空给SuperView
				setMessageToRefreshUI(mess, "");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
		}
	}
}
