/*
 * Fetches one page of the information list for the calling SuperView, either online through the
 * DownloadInfoList_Zxxxgk web service or offline from a local cache. Each online response is saved
 * under a key built from categorynum, curpage and pagesize, and the offline path reads the same
 * key back. The response, or a status code when nothing is cached, is posted to the view through
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.shhp.ui.zfxx;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetZFXXFKList extends NewTask {

	public Task_GetZFXXFKList(SuperView sv, int taskID, Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {

		String url = sv.getString(R.string.url_shhp_user);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "DownloadInfoList_Zxxxgk";

		// curpage and pagesize must be present as Integer values; a missing entry fails when it is
		// unboxed.
		int curpage = (Integer) getParam().get("curpage");
		int pagesize = (Integer) getParam().get("pagesize");
		String categorynum = (String) getParam().get("categorynum");
		String Title = null;
		// Optional filters fall back to empty strings when absent.
		if (getParam().get("Title") == null) {
			Title = "";
		} else {
			Title = getParam().get("Title").toString();
		}
		String FromDate = null;
		if (getParam().get("FromDate") == null) {
			FromDate = "";
		} else {
			FromDate = getParam().get("FromDate").toString();
		}
		String ToDate = null;
		if (getParam().get("ToDate") == null) {
			ToDate = "";
		} else {
			ToDate = getParam().get("ToDate").toString();
		}
		// For example, categorynum A, page 3 and size 10 give A_3_10, so each page and size is
		// cached separately.
		String key = categorynum + "_" + curpage + "_" + pagesize;

		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
			webservice.addProperty("Title", Title);
			webservice.addProperty("FromDate", FromDate);
			webservice.addProperty("ToDate", ToDate);
			webservice.addProperty("PageSize", pagesize);
			webservice.addProperty("CurrentPageIndex", curpage);
			webservice.addProperty("ContentLength", 0);

			String bs = webservice.start();
			fp.saveObject(bs, key);
			this.setMessageToRefreshUI(mess, bs);
			Log.i("andli", "列表----联网读取");
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				// A missing first page sends show, which makes the view display its no-network
				// layout; a missing later page sends nolocal, which only shows a toast.
				if (curpage == 1) {
					this.setMessageToRefreshUI(mess, "show");
				} else {
					this.setMessageToRefreshUI(mess, "nolocal");
				}
			} else {
				this.setMessageToRefreshUI(mess, bs);
			}
			Log.i("andli", "列表----本地读取");
		}
	}
}
