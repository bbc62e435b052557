/*
 * Loads headline data for a category through GetHeadNewsInformation, sending CategoryNum and Rows
 * as plain properties. Online, the reply is stored with fp.saveObject under a category_rows key
 * and passed to setMessageToRefreshUI. Offline, that key is read back, and an empty string is sent
 * when nothing is stored.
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
 * 描述当前类功能：获取头条
 * 
 */
public class Task_GetHeadNews extends NewTask {

	public Task_GetHeadNews(SuperView sv, int taskID,
			Map<String, Object> param, String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_shhp);
		String namespace = sv.getString(R.string.namespace_shhp);
		String method = "GetHeadNewsInformation";
		// Missing params become empty strings rather than "null", and any value is turned to text
		// with toString, so Rows may be given as a number.
		String CategoryNum= getParam().get("CategoryNum")==null?"":getParam().get("CategoryNum").toString();
		String Rows=getParam().get("Rows")==null?"":getParam().get("Rows").toString();
		String key = CategoryNum + "_" + Rows;
		if (fp.isNetworkConnected()) {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("CategoryNum", CategoryNum);
			webservice.addProperty("Rows", Rows);
			String bs = webservice.start();// 返回的数据
			fp.saveObject(bs, key);
			setMessageToRefreshUI(mess, bs);// 调用方法，返回数据
		} else {
			String bs = (String) fp.readObject(key);
			if (bs == null) {
				setMessageToRefreshUI(mess, "");
			} else {
				setMessageToRefreshUI(mess, bs);
			}
		}
	}
}
