/*
 * Runs the GetInfoDetail web service call for the Infoid parameter when isNetworkConnected() is
 * true, stores the raw reply through saveObject and passes it to setMessageToRefreshUI; with no
 * connection it replays the reply last stored under the same key.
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
 * @描述 获取详细信息，联网时缓存结果，断网时读取缓存
 * 
 */
public class Task_GetZXFTDetail extends NewTask {

	public Task_GetZXFTDetail(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp_user);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetInfoDetail";
		String Infoid = (String) getParam().get("Infoid");

		// There is one key per Infoid, e.g. "42" gives "GetInfoDetail_42", so each online call
		// replaces the previously stored reply.
		String key = method + "_" + Infoid;

		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,namespace);
			webservice.addProperty("Meetingguid", Infoid);
			webservice.addProperty("xgcount", 0);

			String bs = webservice.start();
			fp.saveObject(bs, key);
			LogHelp.LogI("联网读取");
			setMessageToRefreshUI(mess, bs);
		} else {
			String bs = (String) fp.readObject(key);

			if (TextUtils.isEmpty(bs)) {
				// A missing or empty stored reply is sent on as the marker "show".
				setMessageToRefreshUI(mess, "show");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			LogHelp.LogI("本地读取");
		}

	}
}
