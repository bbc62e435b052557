/*
 * Posts the same GongwenDealBtn operation as ShouwenDealTask, but with stricter input and a
 * plainer result. Every key is read with toString and no null check, so all ten must be present.
 * typecode is not sent, and the raw response string itself, not a map, is passed to
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.todolist;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;

/**
 * 提交公文处理操作的Task
 */
public class ShouwenViewTask extends Task {

	public ShouwenViewTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {

		// Keys are renamed to lowercase for the form; for example, messageItemGuid is sent as
		// messageitemguid.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("zhusongrenguid", getParam().get("zhusongrenguid")
				.toString());// 主送人员信息

		params.put("chaosongrenguid", getParam().get("chaosongrenguid").toString());// 抄送人员信息
		params.put("messageitemguid", getParam().get("messageItemGuid")
				.toString());
		params.put("operatorguid", getParam().get("operatorGuid")
				.toString());
		params.put("pviguid", getParam().get("pviGuid").toString());
		params.put("workitemguid", getParam().get("workItemGuid").toString());
		params.put("operationguid", getParam().get("operationGuid").toString());
		params.put("operatestatus", getParam().get("operateStatus").toString());
		params.put("handleopinion", getParam().get("handleOpinion").toString());
		params.put("transitionguid", getParam().get("transitionGuid").toString());

		String bs = HttpHelp.post(getCon().fp.getSeamurl() + "?requestType=GongwenDealBtn", params, null);

		setMessageToRefreshUI(mess, getCon(), bs);
	}

}
