/*
 * Builds a paging request for the unhandled-item list and sends it through WebServiceUtilDAL. The
 * service URL, namespace and validation value come from string resources. The caller supplies
 * Integer values under "CurrentPageIndex" and "PageSize", and the raw reply string goes to
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.wsgw;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class GetDbListTask extends NewTask{

	public GetDbListTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.gw_ws_url);
		String namespace = sv.getString(R.string.WS_namespace);
		String method = "Handle_GetUnHandleList";
		// Unboxing needs Integer entries under both keys; a missing key fails with a
		// NullPointerException.
		int CurrentPageIndex = (Integer) getParam().get("CurrentPageIndex");
		int PageSize = (Integer) getParam().get("PageSize");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
		// The three %s slots are filled in order with the user guid, page index and page size;
		// KeyWord and HandleType are always sent empty.
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><KeyWord></KeyWord><HandleType></HandleType><CurrentPageIndex>%s</CurrentPageIndex><PageSize>%s</PageSize></paras>";
		ParasXml = String.format(ParasXml, getSv().fp.getUserguid(),CurrentPageIndex,PageSize);
		webservice.addProperty("ValidateData", getSv().getString(R.string.WS_ValidateData));
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		setMessageToRefreshUI(mess, bs);
	}
}
