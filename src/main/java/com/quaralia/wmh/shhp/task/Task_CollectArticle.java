/*
 * Sends an article's title, a built detail path and the stored login ID to the UserCollectInfo web
 * service, then hands the raw reply to setMessageToRefreshUI; there is no network check and no
 * offline path.
 */
package com.quaralia.wmh.shhp.task;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.Map;

/**
 * 
 * 描述当前类功能：收藏文章
 * 
 */
public class Task_CollectArticle extends NewTask {

	public Task_CollectArticle(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "UserCollectInfo";
		String CategoryNum=(String) getParam().get("lanmu");
		String InfoName=(String) getParam().get("title");
		String Infoid=(String) getParam().get("infoid");
		// Param "infoid" 42 and "lanmu" 003 give "/shhp/infodetail/?infoid=42&categorynum=003"; a
		// missing param becomes the text "null" in the path.
		String address="/shhp/infodetail/?infoid="+Infoid+"&categorynum="+CategoryNum;
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		
		webservice.addProperty("InfoAddress", address);
		webservice.addProperty("InfoName", InfoName);
		webservice.addProperty("LoginID", DBHelp.getConfigValue(getSv(), "loginid"));
		
		
		String bs = webservice.start();// 返回的数据
		setMessageToRefreshUI(mess, bs);// 调用方法，返回数据
	}
}
