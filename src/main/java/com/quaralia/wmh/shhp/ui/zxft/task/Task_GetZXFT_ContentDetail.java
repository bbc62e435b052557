/*
 * Fetches the content entries of one item through DownloadInfoList_ZxftContentIOS, sending empty
 * Title, FromDate and ToDate, PageSize "1000" and ContentLength 0. The reply is stored under a key
 * of method name and Infoid when isNetworkConnected() is true, then sent to setMessageToRefreshUI.
 * Otherwise the stored reply is sent, and a missing or empty one becomes an empty string.
 */
package com.quaralia.wmh.shhp.ui.zxft.task;

import android.os.Message;
import android.text.TextUtils;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * @描述 获取内容详细信息，联网时缓存结果，断网时读取缓存
 * 
 */
public class Task_GetZXFT_ContentDetail extends NewTask {

	public Task_GetZXFT_ContentDetail(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp_user);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadInfoList_ZxftContentIOS";
		String Infoid = (String) getParam().get("Infoid");
		String s = (String) getParam().get("pagesize");
		// pageindex must be a String in the map; any other type fails the cast with
		// ClassCastException.
		String pageindex = (String) getParam().get("pageindex");
		LogHelp.LogI("pageindex=", pageindex);
		// As in the answer task, pageindex is not in the key, e.g. Infoid "7" maps every page to
		// "DownloadInfoList_ZxftContentIOS_7".
		String key = method + "_" + Infoid;

		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("Meetingguid", Infoid);
			webservice.addProperty("Title", "");
			webservice.addProperty("FromDate", "");
			webservice.addProperty("ToDate", "");
			webservice.addProperty("PageSize", "1000");
			webservice.addProperty("CurrentPageIndex", pageindex);
			webservice.addProperty("ContentLength", 0);

			String bs = webservice.start();
			fp.saveObject(bs, key);
			LogHelp.LogI("联网读取");
			setMessageToRefreshUI(mess, bs);
		} else {
			String bs = (String) fp.readObject(key);

			if (TextUtils.isEmpty(bs)) {
				setMessageToRefreshUI(mess, "");
			} else {

				setMessageToRefreshUI(mess, bs);
			}
			LogHelp.LogI("本地读取");
		}

	}
}
