/*
 * Loads one page of a category's list via GetInfoList, passing page index, page size and category
 * in a ParasXml string with IsHeadNews fixed at 0 and an empty Title. Online, the reply is stored
 * with fp.saveObject under a category_page_size key and sent to setMessageToRefreshUI. Offline,
 * that key is read back, and a missing entry yields "show" on page 0 or "nolocal" on later pages.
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
 * 获取信息列表
 * 
 */
public class Task_GetInfoList extends NewTask {

	public Task_GetInfoList(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_wmh);
		String method = "GetInfoList";
		int curpage = (Integer) getParam().get("curpage");
		// Unlike "curpage", which must be an Integer, "pagesize" is cast to String, so callers
		// must pass it as text such as "10".
		String pagesize=(String) getParam().get("pagesize");
		String categorynum=(String) getParam().get("categorynum");
		String key = categorynum + "_" + curpage + "_"
				+ pagesize;
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice
					.addProperty(
							"ParasXml",
							"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><CurrentPageIndex>"+curpage+"</CurrentPageIndex><PageSize>"+pagesize+"</PageSize><CateNum>"+categorynum+"</CateNum><IsHeadNews>0</IsHeadNews><Title></Title></paras>");
			String bs = webservice.start();// 返回的数据
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);// 调用方法，返回数据
			Log.i("andli", "列表----联网读取");
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				if(curpage==0){
					setMessageToRefreshUI(mess, "show");
				}else{
					setMessageToRefreshUI(mess, "nolocal");
				}
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}
	}

}
