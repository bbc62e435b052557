/*
 * Requests a code from the GetRanCode web service for a display name and mobile number. It reads
 * the "username" and "phone" params and hands the raw reply to setMessageToRefreshUI.
 */
package com.quaralia.wmh.shhp.ui.yhzx.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

public class Task_GetYanZhengNo extends NewTask {

	public Task_GetYanZhengNo(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		   
        String url = sv.getString(R.string.url_shhp);
        String namespace = sv.getString(R.string.namespace_shhp);
        String method = "GetRanCode";
        String bs;
        String LitDisPlayName= (String)this.getParam().get("username");
        String txtPhone= (String)this.getParam().get("phone");
        
        // There is no network check here, so the call is always attempted and both values are sent
        // as given.
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method , namespace);
	    webservice.addProperty("DisPlayName", LitDisPlayName);
	    webservice.addProperty("Mobile", txtPhone);
	    bs = webservice.start();
        
        setMessageToRefreshUI(mess, bs);
	}

}
