/*
 * Background task that publishes a notice. It copies the form values from its parameter map and
 * adds the signed-in user's guid and display name. It also looks up a department guid in the local
 * database, posts everything to the server's publish request, and hands the raw response to
 * setMessageToRefreshUI.
 */
package com.quaralia.wmh.ui.infopub;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;

import java.util.HashMap;
import java.util.Map;

public class InfoPubTask extends Task{

	public InfoPubTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// Each of these four keys must be present, because a missing one makes toString throw
		// NullPointerException, which leaves exectue through its throws clause.
		String content = getParam().get("content").toString();  //信息内容
		String title = getParam().get("title").toString(); //信息标题
		String infodate = getParam().get("infodate").toString();  //信息时间
		String infotype = getParam().get("infotype").toString(); //信息类型
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("title", title);
		params.put("infodate", infodate);
		params.put("infotype", infotype);
		params.put("userguid", getFP().getUserguid());
		params.put("displayname", getFP().getDisplayname());
		String ouguid = DBHelp.getUserOuguid(getCon(), getFP().getUserguid());  //获取部门guid
		// Published in the user's own name, the notice goes under no department.
		params.put("ouguid", Boolean.TRUE.equals(getParam().get("personal")) ? "" : ouguid);  
		String response = HttpHelp.post(getFP().getSeamurl()+ "?requestType=informationPulish", params, null); //发布信息
		setMessageToRefreshUI(mess, getCon(), response);
	}

}
