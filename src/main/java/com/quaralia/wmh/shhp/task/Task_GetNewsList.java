/*
 * Loads one page of a category's list, using GetInfoList normally or GetXXgkInfoList when "module"
 * is "xxgk". Page index, page size and category travel in a gb2312 ParasXml string with IsHeadNews
 * 0 and an empty Title. Online, the reply is logged, stored with fp.saveObject under the page key
 * and sent to setMessageToRefreshUI. Offline, that key is read back, and a missing entry yields
 * "show" on page 0 or "nolocal" on later pages.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * 描述当前类功能：获取新闻信息的列表
 * 
 */
public class Task_GetNewsList extends NewTask {

	public Task_GetNewsList(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_wmh);
		String method = "GetInfoList";
		// "curpage" and "pagesize" must both be Integer; a missing one throws NullPointerException
		// on unboxing.
		int curpage = (Integer) getParam().get("curpage");
		int pagesize=(Integer) getParam().get("pagesize");
		String categorynum=(String) getParam().get("categorynum");
		String module=(String) getParam().get("module");
		// Module "xxgk" switches to GetXXgkInfoList. The cache key marks xxgk entries, so the two
		// methods keep separate entries for the same category, page and size.
		if(module!=null && "xxgk".equals(module)){
			method = "GetXXgkInfoList";
		}
		// Category "004", page 1 and size 20 in module xxgk give "004_1_20_xxgk"; without the
		// module the key is "004_1_20".
		String key = categorynum + "_" + curpage + "_"
				+ pagesize + ("GetXXgkInfoList".equals(method) ? "_xxgk" : "");
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice
					.addProperty(
							"ParasXml",
							"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><CurrentPageIndex>"+curpage+"</CurrentPageIndex><PageSize>"+pagesize+"</PageSize><CateNum>"+categorynum+"</CateNum><IsHeadNews>0</IsHeadNews><Title></Title></paras>");
			String bs = webservice.start();// 返回的数据
			LogHelp.LogI("curpage="+curpage+"---pagesize="+pagesize);
			LogHelp.LogI("categorynum="+categorynum);
			LogHelp.LogI("newsList--bs="+bs);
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
