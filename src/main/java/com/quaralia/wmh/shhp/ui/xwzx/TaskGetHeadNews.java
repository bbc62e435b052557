/*
 * Runs on an EpointTask worker thread and calls GetInfoList for page 0, page size 4, in category
 * 002007, then packs the reply into a list. On Status "True" the list holds "1", the parsed
 * HeadNewsInfo list and the raw XML; any other status gives just "0".
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import com.quaralia.wmh.shhp.model.HeadNewsInfo;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.tools.XMLUtil;

import frame4.EpointActivityBase;
import frame4.EpointTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 获取电子公告电子期刊数据头条新闻列表数据的任务
public class TaskGetHeadNews extends EpointTask {

	public TaskGetHeadNews(EpointActivityBase eab, Map<String, Object> params) {
		super(eab, params);
	}

	@Override
	public Object executeInSubThread() {

		String url = (String) getParams().get("url");
		String namespace = (String) getParams().get("namespace");
		String validatedata = (String) getParams().get("validatedata");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"GetInfoList", namespace);
		webservice.addProperty("ValidateData", validatedata);
		// CateNum 002007 代表获取电子公告电子杂志头条新闻数据
		webservice
				.addProperty(
						"ParasXml",
						"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><CurrentPageIndex>0</CurrentPageIndex><PageSize>4</PageSize><CateNum>002007</CateNum><IsHeadNews>0</IsHeadNews><Title></Title></paras>");
		String bs = webservice.start();
		String status = StringHelp.getXMLAtt(bs, "Status");
		List<Object> list = new ArrayList<Object>();
		// Positions are fixed: the flag at index 0, the parsed list at 1 and the raw reply at 2.
		if (status.equals("True")) {
			list.add("1");
			List<HeadNewsInfo> hlist = XMLUtil.DomAnalysisCommon(
					StringHelp.getXMLAttOut(bs, "InfoList"),
					HeadNewsInfo.class);
			list.add(hlist);
			list.add(bs);
		} else {
			list.add("0");
		}
		return list;
	}

}
