/*
 * Fetches one page of entries for a category number and hands the reply to the view. It checks the
 * local store first. It calls GetInfoExtendByCategoryNum only on a miss while connected, and saves
 * that reply under the same key. When it is offline with nothing stored, it sends "", which the
 * detail view ignores.
 */
package com.quaralia.wmh.shhp.ui.fwdh.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

// 详细数据请求
public class Task_GetInfoExtendByCategoryNum extends NewTask {

	public Task_GetInfoExtendByCategoryNum(SuperView sv, int taskID,
										   Map<String, Object> param, String progressMsg,
										   int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetInfoExtendByCategoryNum";

		String CategoryNum = (String) getParam().get("CategoryNum");
		String PageSize = (String) getParam().get("PageSize");
		String CurrentPageIndex = (String) getParam().get("CurrentPageIndex");

		String bs = "";
		// Category "A01" with page size 100 and page 2 gives the key "A01_100_2", so each page of
		// each size is stored separately.
		String key = CategoryNum+"_"+PageSize+"_"+CurrentPageIndex;
		// 本地读取
		bs = (String) fp.readObject(key);
		// A stored page is returned without any network call, so once saved, it is served from the
		// store for that key from then on.
		if (bs == null) {
			if (fp.isNetworkConnected()) {
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,namespace);
				webservice.addProperty("CategoryNum", CategoryNum);
				webservice.addProperty("PageSize", PageSize);
				webservice.addProperty("CurrentPageIndex", CurrentPageIndex);
				bs = webservice.start();
				// The reply is saved before the UI message is sent, even if it is not a Success
				// reply.
				fp.saveObject(bs, key);
				LogHelp.LogI("联网读取");
				setMessageToRefreshUI(mess, bs);
			} else {
				LogHelp.LogI("读取失败");
				setMessageToRefreshUI(mess, "");//传空到SupeView
			}
		} else {
			LogHelp.LogI("本地读取");
			setMessageToRefreshUI(mess, bs);
		}
		
	}
}
