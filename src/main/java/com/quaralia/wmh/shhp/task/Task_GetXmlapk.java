/*
 * Calls the GetXmlapk web service when the device is online, caches the response, and sends it to
 * the UI; when offline it sends the cached copy or the marker "nolocal" if none exists. The cache
 * key is the method name itself, so one copy is kept and each online call overwrites it.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetXmlapk extends NewTask {

	public Task_GetXmlapk(SuperView sv, int taskID, Map<String, Object> param,
                          String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh); //地址
		String namespace = sv.getString(R.string.namespace_shhp);  //空间名
		String method = "GetXmlapk"; //方法名  
		String key=method;      //文件保存
		if(fp.isNetworkConnected()){   //有网络
			//添加参数和属性
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,method,namespace);
			// Unlike the info-detail task, the validation value here is read from a string
			// resource.
			webservice.addProperty("ValidateData",fp.getString(R.string.validatedata_wmh));
			String bs = webservice.start();  //远程连接,获取数据源
			fp.saveObject(bs, key);		//本地文件保存一份
			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");
		}else{							//无网络
			String bs=(String) fp.readObject(key);        //本地读取
			// Only null counts as missing here; an empty cached string is passed on as data.
			if(null==bs){
				setMessageToRefreshUI(mess, "nolocal");
			}else{
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}
	}
}
