/*
 * Fetches the question-and-answer entries of one item through DownloadInfoList_ZxftAskAnswer, with
 * no title or date filter and PageSize fixed at "1000". With a connection the reply is stored
 * under a key made of the method name and Infoid and passed to setMessageToRefreshUI. Without one,
 * the stored reply is replayed, or an empty string is sent.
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
 * @描述 获取问答列表信息，联网时缓存结果，断网时读取缓存
 * 
 */
public class Task_GetZXFT_AnswerDetail extends NewTask {

	public Task_GetZXFT_AnswerDetail(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp_user);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadInfoList_ZxftAskAnswer";
		String Infoid = (String) getParam().get("Infoid");
		String s = (String) getParam().get("pagesize");
		// pageindex is cast to String, so a caller that puts an Integer here gets a
		// ClassCastException.
		String pageindex = (String) getParam().get("pageindex");
		// The key leaves out pageindex, so all pages of one Infoid share a single stored reply.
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
