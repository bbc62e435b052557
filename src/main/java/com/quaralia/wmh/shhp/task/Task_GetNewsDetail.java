/*
 * Loads one item's detail, choosing among three web-service methods by the "module" param and the
 * category number. Online, the reply is stored with fp.saveObject under a category_infoid key and
 * passed to setMessageToRefreshUI. Offline, that key is read back, and "show" is sent when it
 * yields nothing.
 */
package com.quaralia.wmh.shhp.task;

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
 * 描述当前类功能：获取新闻详情
 * 
 */
public class Task_GetNewsDetail extends NewTask {

	public Task_GetNewsDetail(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetInfoDetailMobile";
		String CategoryNum=(String) getParam().get("CategoryNum");
		String Infoid=(String) getParam().get("Infoid");
		if(getParam().get("module")!=null && "xxgk".equals(getParam().get("module"))){
			method = "GetXXgkInfoDetailMobile";
		}
		// This check runs after the module check, so category 001001 selects the Single method
		// even when module is "xxgk".
		if(CategoryNum!=null && "001001".equals(CategoryNum)){
			method = "GetXXgkInfoDetailMobileSingle";
		}
		// Category "001002" and Infoid "abc" give "001002_abc"; a missing value appears as "null"
		// in the key.
		String key=CategoryNum+"_"+Infoid;
		LogHelp.LogI(key);
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData", "VALIDATE_DATA_PLACEHOLDER");
			// For category 001001 the request carries the category number instead of an InfoID.
			if(CategoryNum!=null && "001001".equals(CategoryNum)){
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><Categorynum>"+CategoryNum+"</Categorynum></paras>");
			}else{
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><InfoID>"+Infoid+"</InfoID></paras>");
			}
			String bs = webservice.start();// 返回的数据
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);

		} else {
			String bs = (String) fp.readObject(key);
			// isEmpty treats both a missing entry and a stored empty string as nothing stored.
			if(TextUtils.isEmpty(bs)){
				setMessageToRefreshUI(mess, "show");
			}else{
				setMessageToRefreshUI(mess, bs);
			}
		}
	}
}
