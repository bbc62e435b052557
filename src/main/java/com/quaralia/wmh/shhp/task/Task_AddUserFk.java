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
 * 描述当前类功能：添加意见反馈
 * 
 */
public class Task_AddUserFk extends NewTask {

	public Task_AddUserFk(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	/**
	 * Online, sends the feedback and caches the reply under the key "AddUserFk". Offline, it sends
	 * "nolocal", since the feedback was not submitted.
	 */
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "AddUserFk";
		String key = method;
		String name=(String) getParam().get("name");
		String phone=(String) getParam().get("phone");
		String content=(String) getParam().get("content");
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice
					.addProperty(
							"ParasXml",
							"<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><displayname>"+escapeXml(name)+"</displayname><tel>"+escapeXml(phone)+"</tel><infocontent>"+escapeXml(content)+"</infocontent></paras>");
			String bs = webservice.start();
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");
		} else {
			// 离线时提交未发送，显示【无网络缓存】提示
			setMessageToRefreshUI(mess, "nolocal");
			Log.i("andli", "列表----本地读取");
		}
	}

	// 转义用户输入中的XML特殊字符
	private static String escapeXml(String value) {
		// A null passes through, so a missing param is joined into the XML as the text "null".
		if (value == null) {
			return null;
		}
		// Ampersand must be replaced first. Otherwise the entities added after it would be escaped
		// again, e.g. "<" would end up as "&amp;lt;" instead of "&lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
