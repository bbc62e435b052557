/*
 * String helpers for workflow items: extracting a leading 【…】 marker from a title, and building an
 * HTML table of flow records.
 */
package com.quaralia.wmh.ui.wsgw.bizlogic;

import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.ui.wsgw.model.FlowInfoModel;

import java.util.List;

/**  
 * 工作流办件的字符串处理
 */
public class StringDeal
{
	/**
	 * Returns the prefix up to and including the first "】", e.g. "【急】文件" gives "【急】"; a title
	 * without "】" gives "", since indexOf returns -1 and substring(0, 0) is empty.
	 */
	public static String getBZ(String title)
	{
		if (title.startsWith("【"))
		{
			return title.substring(0, title.indexOf("】") + 1);
		}
		return "";
	}

	/**
	 * 拼接流程记录的HTML表格
	 * @param alist
	 * @return
	 */
	public static String pingProcessXML_WS(List<FlowInfoModel> alist)
	{
		String logHtml = "";
		String center = "<div align=\"center\">";
		String fontcolor = "black";
		String titlecolor = "#9A32CD";
		logHtml += "<table width='100%'  border=\"0\" cellspacing=\"1\" style=\"background-color:#a0c6e5\">";
		logHtml += "<tr bgcolor=\"#CCCCCC\">";
		logHtml += "<td>" + center + "<font color=" + titlecolor + " size=1" + ">步骤</font></td>";
		logHtml += "<td>" + center + "<font color=" + titlecolor + " size=1" + ">办理人员</font></td>";
		logHtml += "<td>" + center + "<font color=" + titlecolor + " size=1" + ">收到时间</font></td>";
		logHtml += "<td>" + center + "<font color=" + titlecolor + " size=1" + ">处理时间</font></td>";
		logHtml += "<td>" + center + "<font color=" + titlecolor + " size=1" + ">办理意见</font></td>";
		logHtml += "</tr>";
		// Rows alternate colour by index: even rows (starting with the first data row) get #FFF0F5
		// and odd rows get #F0F0F0. An empty list yields a table with only the header row.
		for (int i = 0; i < alist.size(); i++)
		{
			String bgcolor = "#F0F0F0";
			if (i % 2 == 0)
			{
				bgcolor = "#FFF0F5";
			}
			logHtml += "<tr bgcolor=" + bgcolor + ">";
			// Each record field is passed through XMLHelp.escapeHtml before it is placed inside
			// the markup.
			logHtml += "<td  >" + center + "<font color=" + fontcolor + " size=2"
					+ ">" + XMLHelp.escapeHtml(alist.get(i).ActivityName) + "</font></td>";
			logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1"
					+ ">" + XMLHelp.escapeHtml(alist.get(i).HandleUserName) + "</font></td>";
			logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1"
					+ ">" + XMLHelp.escapeHtml(alist.get(i).ReceiveDateTime) + "</font></td>";
			logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1"
					+ ">" + XMLHelp.escapeHtml(alist.get(i).HandleDateTime) + "</font></td>";
			logHtml += "<td>" + center + "<font color=" + fontcolor + " size=1"
					+ ">" + XMLHelp.escapeHtml(alist.get(i).Opinion) + "</font></td>";
			logHtml += "</tr>";
		}
		logHtml += "</table>";
		logHtml += "<br>";
		logHtml += "<br>";
		return logHtml;
	}
}
