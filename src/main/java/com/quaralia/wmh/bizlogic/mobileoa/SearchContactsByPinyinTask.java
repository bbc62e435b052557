/*
 * Searches the local contact database by pinyin through DBHelp.getUserOnPy, using the "tj"
 * parameter, and posts the row list to the UI. No network request is made.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据拼音搜索通讯录人员task 
 */
public class SearchContactsByPinyinTask extends Task {

	public SearchContactsByPinyinTask(SuperView con,
			HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String tj = (String) this.getParam().get("tj");
		List<Map<String, Object>> list=DBHelp.getUserOnPy(this.getCon(), tj);
		this.setMessageToRefreshUI(mess, this.getCon(), list);
	}

}
