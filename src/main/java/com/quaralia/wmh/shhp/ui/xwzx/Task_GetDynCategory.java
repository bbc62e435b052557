package com.quaralia.wmh.shhp.ui.xwzx;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

// 获取动态栏目列表任务
public class Task_GetDynCategory extends NewTask {

	public Task_GetDynCategory(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	/**
	 * Online, it fetches the category list, caches a good reply under the method name, and passes
	 * any reply to the UI.
	 */
	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetDzCategory";
		String key = method;
		String bs = "";
		if (fp.isNetworkConnected()) {

			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData",
					fp.getString(R.string.validatedata_wmh));

			bs = webservice.start();
			// Only a good reply replaces the cached copy.
			if ("True".equals(StringHelp.getXMLAtt(bs, "Status"))) {
				fp.saveObject(bs, key);
			}
			setMessageToRefreshUI(mess, bs);
			System.out.println("获取动态栏目列表----联网读取");
		} else {
			// Offline, it uses the cached copy. "nolocal" tells the UI no copy was ever saved.
			bs = (String) fp.readObject(key);
			if (bs == null) {
				setMessageToRefreshUI(mess, "nolocal");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
			System.out.println("获取动态栏目列表----本地读取");
		}
	}

}
