/*
 * Loads the subcategories of a category from the url_wmh service, with the local store first. On a
 * miss while connected, it calls GetSubCategory with a validation value from resources and a small
 * XML parameter document. It then saves the reply under "GetSubCategory_" plus the ID. A stored
 * reply is passed on without a network call. When offline with nothing stored, it sends "".
 */
package com.quaralia.wmh.shhp.ui.ggfw;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetSubCategory extends NewTask{

	public Task_GetSubCategory(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_wmh);
		String method = "GetSubCategory";
		String ParentCategoryID = (String) getParam().get("ParentCategoryID");
		LogHelp.LogI("ParentCategoryID="+ParentCategoryID);
		String bs = "";
		String key = method + "_" + ParentCategoryID;
		bs = (String) fp.readObject(key);
		if (null == bs) {
			if (fp.isNetworkConnected()) {
				// 网络请求数据
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
						method, namespace);
				// The validation value comes from the validatedata_wmh string resource.
				webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
				// For ID "5", the body is <paras><rows>100</rows><CateNum>5</CateNum></paras>, so
				// at most 100 rows are requested per category.
				String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><rows>100</rows>" +
					"<CateNum>" + ParentCategoryID + "</CateNum></paras>";
				webservice.addProperty("ParasXml", ParasXml);
				bs = webservice.start();
				// The store holds the first reply for each ID, and later calls read it instead of
				// the service.
				fp.saveObject(bs, key);
				setMessageToRefreshUI(mess, bs);
				Log.i("andli", "栏目----联网读取");
			} else {
				setMessageToRefreshUI(mess, "");
			}
		} else {
			setMessageToRefreshUI(mess, bs);
			Log.i("andli", "栏目----本地读取");
		}
	}
}
