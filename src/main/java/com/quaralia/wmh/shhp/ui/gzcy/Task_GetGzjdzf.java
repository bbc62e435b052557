/*
 * Fetches the reply of the GetGzjdZf web method with ValidateData as its only argument. An online
 * reply is saved under the key GetGzjdZf and passed to setMessageToRefreshUI. Offline, the saved
 * copy is passed, or the text nolocal when there is none.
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
 * 同步和异步操作
 * **/
public class Task_GetGzjdzf extends NewTask {
	
	/**
	 * 构造函数,只是将参数传给父类
	 */
	public Task_GetGzjdzf(SuperView sv, int taskID, Map<String, Object> param, String progressMsg, int progressDialogType)
	{
		super(sv, taskID, param, progressMsg, progressDialogType);
	}
	
	/**
	 * 重写exectue方法
	 * 注意，其中一个参数为Message mess
	 */
	@Override
	public void exectue(Message mess) throws Exception
	{
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetGzjdZf";
		String key = method;

		if (fp.isNetworkConnected()) // 开始联网读取
		{
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
			// 增加第１个参数
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));

			String bs = webservice.start();
			// Each online reply overwrites the earlier copy, and it is stored without checking its
			// content.
			fp.saveObject(bs, key);

			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");
		}
		else
		// 开始本地读取
		{
			// The key matches the one used in the save above; a null result leads to the nolocal
			// message.
			String bs = (String) fp.readObject(key);
			if (bs == null) // 如果本地没有缓存，就显示【无网络缓存】提示
			{
				setMessageToRefreshUI(mess, "nolocal");
			}
			else
			// 如果本地有缓存，就显示这些缓存
			{
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}
	}

}
