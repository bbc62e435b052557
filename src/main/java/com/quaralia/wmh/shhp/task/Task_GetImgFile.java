/*
 * Calls the GetFile web service with the "Infoid" param and passes the raw reply to
 * setMessageToRefreshUI, with no network check and nothing stored.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * 获取文章附件
 * 
 */
public class Task_GetImgFile extends NewTask {

	public Task_GetImgFile(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetFile";
		String Infoid=(String) getParam().get("Infoid");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		// The request names the article by its ID under the property "Infoid", not by an
		// attachment ID.
		webservice.addProperty("Infoid", Infoid);
		String bs = webservice.start();

		setMessageToRefreshUI(mess, bs);

	}

}
