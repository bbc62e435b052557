/*
 * Fetches the current user's opinion templates. It passes the action name getopiniontemplateWS and
 * the user identifier to generateURL, requests the resulting address with HttpUtil.getHttpBack,
 * and hands the response text to setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.wsgw.task;

import android.os.Message;

import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.HttpUtil;

import java.util.Map;

public class GetOpinionMubanTask extends NewTask{

	public GetOpinionMubanTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}
	
	@Override
	public void exectue(Message mess) throws Exception{
        
        String seamurl = generateURL("getopiniontemplateWS",fp.getUserguid());
	    String bs = HttpUtil.getHttpBack(seamurl);					
	    setMessageToRefreshUI(mess, bs);
	}

}
