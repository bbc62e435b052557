/*
 * Calls the GetSyImage web service, sending only ValidateData. Online, the reply is stored with
 * fp.saveObject under the key "GetSyImage" and passed to setMessageToRefreshUI. Offline, that key
 * is read back, and "nolocal" is sent when nothing is stored.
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
 * 获取首页图片
 * 
 */
public class Task_GetSyImage extends NewTask {

	public Task_GetSyImage(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetSyImage";
		// No params feed the key, so every call uses the same single stored entry.
		String key=method;
		
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			String bs = webservice.start();// 返回的数据
			fp.saveObject(bs, key);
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
