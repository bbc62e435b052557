/*
 * Fetches the report-category list from GetXxsbCategory when a network is available, stores it
 * under the method name and passes it to the UI. Offline, it passes the last stored copy, or the
 * marker nolocal if nothing was stored. The request carries only ValidateData, read from
 * resources.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 获取信息上报类别
 */
public class Task_GetXxsbCategory extends NewTask{

	public Task_GetXxsbCategory(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {

		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url= sv.getString(R.string.url_wmh);//访问地址
		String namespace=sv.getString(R.string.namespace_shhp);//命名空间
		String method = "GetXxsbCategory";//方法名
		String key=method;

		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,method,namespace);
			webservice.addProperty("ValidateData",fp.getString(R.string.validatedata_wmh));//验证码
			String bs = webservice.start();
			// Saving before the UI refresh lets a later offline run return this same string. If
			// start() throws, neither step runs and the previous copy stays.
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);

			Log.i("andli","列表----联网读取");
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				// Nothing has been stored under GetXxsbCategory yet, so the UI gets nolocal
				// instead of a reply.
				setMessageToRefreshUI(mess, "nolocal");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli","列表----本地读取");
		}
	}

}
