package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.ui.todolist.TodolistView;

import java.util.HashMap;

/**
 * 获取公文列表task 
 */
public class GetArchiveListTask extends Task {
	
	public GetArchiveListTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		Integer pagenum = (Integer) this.getParam().get("pagenum");
		Integer shownum = (Integer) this.getParam().get("shownum");
		// The values are concatenated without URL encoding; a missing pagenum or shownum appears
		// in the URL as the text "null".
		String seamurl = this.getCon().fp.getSeamurl() + "?requestType=GetArchiveList&userguid="
				+ this.getCon().fp.getUserguid() + "&index=" + pagenum + "&shownum=" + shownum;
		String bs = HttpHelp.getHttpBack(seamurl);
		MainService.check_bs(bs);
		// Writes shared static state on the task's thread. If "allnum" is not an integer, parseInt
		// throws NumberFormatException and no UI message is sent.
		TodolistView.allArchiveNums = Integer
				.parseInt(StringHelp.getXMLAtt(bs, "allnum"));
		// The inner content of "archives" is wrapped in a single root element so that
		// ArchiveListAna receives well-formed XML.
		String archivebs = "<root>" + StringHelp.getXMLAtt(bs, "archives") + "</root>";
		this.setMessageToRefreshUI(mess, this.getCon(), XMLHelp.ArchiveListAna(archivebs));
	}

}
