/*
 * Calls the full-text search web service for one page. The page index, keyword and optional
 * category guid are read from the task's parameters, and fixed page size, method name and search
 * type are added. The raw reply string goes to setMessageToRefreshUI unparsed.
 */
package com.quaralia.wmh.shhp.ui.search;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.WebServiceSearchUtilDAL;

import java.util.Map;

public class Task_Search extends NewTask {

	public Task_Search(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {

		String url = sv.getString(R.string.url_shhp_search);
		String NameSpace = sv.getString(R.string.url_shhp_search_namespace);
		String MethodName = "getFullTextData";
		// 必要参数
		String firstIndex = (String)getParam().get("pageindex");// 入口参数
		String keyword = (String)getParam().get("key");// 入口参数
		// A missing category guid is sent as an empty string.
		String lanmuguid=getParam().get("lanmuguid")==null?"":getParam().get("lanmuguid").toString(); 

		WebServiceSearchUtilDAL webservice = new WebServiceSearchUtilDAL(url,MethodName,NameSpace);
		webservice.addProperty("firstIndex", firstIndex);
		// The page size sent is always 15, whatever value the screens use for pagesize.
		webservice.addProperty("pageSizeIndex", "15");
		webservice.addProperty("keyword", keyword);				
		webservice.addProperty("selectedIndexCategory", lanmuguid);		
		webservice.addProperty("searchType", "oa");
		String bs = webservice.start();

		// 提交数据
		setMessageToRefreshUI(mess, bs);
	}
}
