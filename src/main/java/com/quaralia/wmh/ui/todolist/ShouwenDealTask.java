/*
 * Sends one workflow operation on a received document to the server and hands the outcome back to
 * the view. exectue copies the view's parameters into a form map with lowercase keys and posts it
 * to the seam URL with requestType GongwenDealBtn. It then wraps the raw response in a map with
 * type deal and bs, which are the keys ShouWenView.refresh reads when taskid is 2.
 */
package com.quaralia.wmh.ui.todolist;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.tools.LogHelp;

import java.util.HashMap;

/**
 * 收文处理Task
 */
public class ShouwenDealTask extends Task {

	public ShouwenDealTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// zhusongrenguid, chaosongrenguid, messageItemGuid and typecode are read without a null
		// check, so a missing key throws; the other keys fall back to an empty string.
		params.put("zhusongrenguid", getParam().get("zhusongrenguid")
				.toString());// 主送人员信息

		params.put("chaosongrenguid", getParam().get("chaosongrenguid")
				.toString());// 抄送人员信息
		params.put("messageitemguid", getParam().get("messageItemGuid")
				.toString());
		params.put("operatorguid", getParam().get("operatorGuid") == null ? ""
				: getParam().get("operatorGuid").toString());
		params.put("pviguid", getParam().get("pviGuid") == null ? "" : getParam()
				.get("pviGuid").toString());
		params.put("workitemguid",
				getParam().get("workItemGuid") == null ? "" : getParam()
						.get("workItemGuid").toString());
		params.put("operationguid",
				getParam().get("operationGuid") == null ? "" : getParam()
						.get("operationGuid").toString());
		params.put("operatestatus",
				getParam().get("operateStatus") == null ? "" : getParam()
						.get("operateStatus").toString());
		params.put("handleopinion",
				getParam().get("handleOpinion") == null ? "" : getParam()
						.get("handleOpinion").toString());
		params.put("transitionguid",
				getParam().get("transitionGuid") == null ? "" : getParam()
						.get("transitionGuid").toString());
		params.put("typecode", getParam().get("typecode").toString());

		String bs = HttpHelp.post(getCon().fp.getSeamurl()
				+ "?requestType=GongwenDealBtn", params, null);
		// The response string is logged and forwarded unchanged, and the view compares it with
		// SUCCESS.
		LogHelp.LogI("公文处理返回值=" + bs);
		HashMap param = new HashMap();
		param.put("type", "deal");
		param.put("bs", bs);
		setMessageToRefreshUI(mess, getCon(), param);
	}
}
