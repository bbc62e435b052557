/*
 * Asks the GetInfoCount web service for a count for one category, sending the category number
 * inside a gb2312 ParasXml string alongside ValidateData. Online, the reply goes straight to
 * setMessageToRefreshUI without being stored. Offline, whatever fp.readObject returns for the
 * fixed key "GetInfoCount" is sent, or "nolocal" if nothing is there.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * 描述当前类功能：获取信息数量
 * 
 */
public class Task_GetInfoCount extends NewTask {

	public Task_GetInfoCount(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_wmh);
		String method = "GetInfoCount";
		// The key is the method name alone, so one stored entry stands for every category.
		String key=method;
		String catenum=(String) getParam().get("catenum");
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice
					.addProperty(
							"ParasXml",
							"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><catenum>"+catenum+"</catenum></paras>");
			String bs = webservice.start();// 返回的数据
			setMessageToRefreshUI(mess, bs);// 调用方法，返回数据
			Log.i("andli", "列表----联网读取");
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				setMessageToRefreshUI(mess, "nolocal");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}
	}
}
