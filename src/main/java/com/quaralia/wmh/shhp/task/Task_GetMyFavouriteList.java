/*
 * Fetches one page of collected items for the current login from DownloadCollectInfo, sending page
 * size, page index and fp.getLoginid(). The raw reply is passed to setMessageToRefreshUI with no
 * network check and nothing stored.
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
 * 描述获取我的收藏列表：
 * 
 */
public class Task_GetMyFavouriteList extends NewTask {

	public Task_GetMyFavouriteList(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadCollectInfo";
		// Both values must be Integer in the param map; a missing one fails with
		// NullPointerException when unboxed. They are sent as plain properties rather than in an
		// XML string.
		int curpage = (Integer) getParam().get("curpage");// 当前查询页
		int pagesize = (Integer) getParam().get("pagesize");// 每页数量

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		webservice.addProperty("PageSize", pagesize);
		webservice.addProperty("CurrentPageIndex", curpage);
		webservice.addProperty("LoginID", fp.getLoginid());
		String bs = webservice.start();// 返回的数据
		setMessageToRefreshUI(mess, bs);// 调用方法，返回数据
	}
}
