/*
 * Fetches a sub-category listing as a raw XML string. When topTitle is the leader-information
 * title, it calls GetSubCategory with a 100-row limit. Otherwise it calls GetXXgkSubDept, or
 * GetXXgkDeptSubCategory when changeMethod is present, and passes categorynum as deptcode. Online
 * responses are cached per method and category number and then sent. Offline, the cached string is
 * sent, or "nolocal" when there is none.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetLDXXInfo extends NewTask {

	public Task_GetLDXXInfo(SuperView sv, int taskID, Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);
		// Calling equals on the literal means a missing topTitle does not throw; it falls through
		// to the else branch.
		if ("领导信息".equals((String) this.getParam().get("topTitle"))) {
			String method = "GetSubCategory";
			// Each categorynum has its own cache entry; the 100-row limit keeps it apart from the
			// entries of the public-service category task.
			String key = method + "_" + this.getParam().get("categorynum") + "_100";

			String cateNum = (String) this.getParam().get("categorynum");
			if (fp.isNetworkConnected()) {
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
				webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><rows>100</rows><CateNum>"
						+ cateNum + "</CateNum ></paras>");
				String bs = webservice.start();

				System.out.println("联网获取：" + bs);
				fp.saveObject(bs, key);
				setMessageToRefreshUI(mess, bs);

			} else {
				// Offline, a missing cache reports "nolocal"; a cached value is logged and sent.
				String bs = (String) fp.readObject(key);
				if (bs == null) {
					setMessageToRefreshUI(mess, "nolocal");
				} else {
					Log.i("andli", "列表----本地读取");
					setMessageToRefreshUI(mess, bs);
				}
			}
		} else {
			String method = "GetXXgkSubDept";
			// Any non-null changeMethod switches the method; its value is never read.
			if((String) this.getParam().get("changeMethod")!=null){//依据标识作切换
				method="GetXXgkDeptSubCategory";
			}				

			// The key is built after the switch, so the two services cache under separate entries
			// for the same category number.
			String key = method + "_" + this.getParam().get("categorynum");

			String cateNum = (String) this.getParam().get("categorynum");
			if (fp.isNetworkConnected()) {
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
				webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
				webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><deptcode>" + cateNum
						+ "</deptcode></paras>");
				String bs = webservice.start();

				if(method.equals("GetXXgkDeptSubCategory")){
					// The marker text is appended before caching, so fresh and cached strings for
					// this method are identical.
					bs+="XML缺少<CateList>";
				}
				
				System.out.println("联网获取：" + bs);
				fp.saveObject(bs, key);
				setMessageToRefreshUI(mess, bs);

			} else {
				// Uses the same offline fallback as the leader branch, but with this branch's key.
				String bs = (String) fp.readObject(key);
				if (bs == null) {
					setMessageToRefreshUI(mess, "nolocal");
				} else {
					Log.i("andli", "列表----本地读取");
					setMessageToRefreshUI(mess, bs);
				}
			}
		}
	}

}
