/*
 * Fetches one page of a list through the DownloadInfoList_Zxft web service call, sending Title,
 * FromDate and ToDate as empty strings when the caller leaves them out. With a connection the
 * reply is stored under a key built from the page number and size and passed to
 * setMessageToRefreshUI. Without one, the stored reply for that page is replayed, or a marker
 * string is sent when there is none.
 */
package com.quaralia.wmh.shhp.ui.zxft.task;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * @描述 分页获取列表信息，联网时缓存结果，断网时读取缓存
 * 
 */
public class Task_GetZXFTList extends NewTask {

	public Task_GetZXFTList(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp_user);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadInfoList_Zxft";
		// curpage and pagesize must be Integer values; a missing one makes the unboxing throw
		// NullPointerException out of exectue.
		int curpage = (Integer) getParam().get("curpage");
		int pagesize = (Integer) getParam().get("pagesize");
		String categorynum = (String) getParam().get("categorynum");

		String Title = "";
		String FromDate = "";
		String ToDate = "";
		if (getParam().get("Title") == null) {
			Title = "";
		} else {
			Title = getParam().get("Title").toString();
		}

		if (getParam().get("FromDate") == null) {
			FromDate = "";
		} else {
			FromDate = getParam().get("FromDate").toString();
		}

		if (getParam().get("ToDate") == null) {
			ToDate = "";
		} else {
			ToDate = getParam().get("ToDate").toString();
		}

		// Filters and categorynum are not part of the key, so page 2 of size 10 is stored as
		// DownloadInfoList_Zxft_2_10 whatever the search was.
		String key = method + "_" + curpage + "_" + pagesize;

		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("Title", Title);
			webservice.addProperty("FromDate", FromDate);
			webservice.addProperty("ToDate", ToDate);
			webservice.addProperty("CategoryNum", categorynum);
			webservice.addProperty("PageSize", pagesize);
			webservice.addProperty("CurrentPageIndex", curpage);
			webservice.addProperty("ContentLength", 20);

			String bs = webservice.start();

			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");

		} else {
			String bs = (String) fp.readObject(key);
			// Only null counts as missing here, so an empty stored string is passed through; with
			// nothing stored, page 1 gets "show" and any later page gets "nolocal".
			if (bs == null) {
				if (curpage == 1)
					setMessageToRefreshUI(mess, "show");
				else
					setMessageToRefreshUI(mess, "nolocal");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}

	}

}
