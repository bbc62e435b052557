/*
 * Reloads the local user and department tables by requesting them from the server in pages of
 * 5000, parsing each page's XML directly from the paging reply. A count request first supplies the
 * totals, which set how many pages each loop asks for and appear in the summary. After both tables
 * are rebuilt, a summary is stored under the dsinfo config key and returned to the UI as a true
 * result, with no toast. It holds the syncing user, IP, local time, duration and counts.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.model.Ou;
import com.quaralia.wmh.model.User;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.HtmlHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.HashMap;
import java.util.List;

/** 
 * 1 分页方式同步人员和部门
 * 
 */

public class SynchroOrganizationPagingTask extends Task
{

	public SynchroOrganizationPagingTask(SuperView con,
			HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		long beginTime = System.currentTimeMillis();
		LogHelp.Log2SDInfo("开始分页同步人员!");
		String seamurl = getCon().fp.getSeamurl()
				+ "?requestType=GetDSUserAndOuNums";
		String bs = HttpHelp.getHttpBack(seamurl);
		// Totals are parsed only after MainService.check_bs has seen the reply, and a non-numeric
		// attribute makes Integer.parseInt throw before any table is cleared.
		MainService.check_bs(bs);
		int allusers = Integer.parseInt(StringHelp.getXMLAtt(bs, "allusernums"));
		int allous = Integer.parseInt(StringHelp.getXMLAtt(bs, "allounums"));
		LogHelp.Log2SDInfo("同步人员总数为" + allusers);
		LogHelp.Log2SDInfo("同步部门总数为" + allous);

		// 1 分用户分页
		int pagenum = 5000;
		// For 7500 users, 7500 / 5000 + 1 = 2 pages, where the +1 covers the partial last page.
		int userpages = allusers / pagenum + 1;
		// The table is cleared once so that every page appends to it, and a page that throws
		// leaves only the earlier pages in place.
		DBHelp.deleteUsers(getCon());
		for (int i = 0; i < userpages; i++)
		{
			int showpageindex = i + 1;
			LogHelp.Log2SDInfo("同步人员第" + showpageindex + "页");

			List<User> ulist = XMLHelp.XML2UserList(HttpHelp
					.getHttpBack(getCon().fp.getSeamurl()
							+ "?requestType=DSUsersPaging&pagenum=" + pagenum
							+ "&showpageindex=" + showpageindex));
			LogHelp.Log2SDInfo("实际数据:" + ulist.size() + "条");
			// 分批插入
			DBHelp.setUserListPaging(getCon(), ulist);
		}
		// 2 分部门分页
		LogHelp.Log2SDInfo("开始分页同步部门!");

		DBHelp.deleteOus(getCon());
		int oupages = allous / pagenum + 1;
		for (int i = 0; i < oupages; i++)
		{
			int showpageindex = i + 1;
			LogHelp.Log2SDInfo("同步部门第" + showpageindex + "页");

			List<Ou> olist = XMLHelp.XML2OuList(HttpHelp.getHttpBack(getCon().fp
					.getSeamurl() + "?requestType=DSDeptsPaging&pagenum="
					+ pagenum + "&showpageindex=" + showpageindex));
			LogHelp.Log2SDInfo("实际数据:" + olist.size() + "条");
			// 分批插入
			DBHelp.setOuListPaging(getCon(), olist);
		}
		// The elapsed time covers both loops, including network time, and is shown later as whole
		// seconds.
		long time = System.currentTimeMillis() - beginTime;

		String dsperson = StringHelp.getHtmlFormat1(getCon(), "同步人：",
				getCon().fp.getDisplayname());
		String dsip = StringHelp.getHtmlFormat1(getCon(), "同步IP：",
				FrameMethod.getIp(getCon().fp, getCon()));
		String dstime = StringHelp.getHtmlFormat1(getCon(), "同步日期：",
				DateHelp.getCurrentTime());
		String dscostime = StringHelp.getHtmlFormat1(getCon(), "同步耗时：", time
				/ 1000 + "秒");
		String dsusernums = StringHelp.getHtmlFormat1(getCon(), "人员信息：",
				allusers + "");
		String dsounums = StringHelp.getHtmlFormat1(getCon(), "部门信息：", allous
				+ "");

		String dsinfo = HtmlHelp.HL + dsperson + HtmlHelp.HL + dsip
				+ HtmlHelp.HL + dstime + HtmlHelp.HL + dscostime + HtmlHelp.HL
				+ dsusernums + HtmlHelp.HL + dsounums + HtmlHelp.HL;
		// 设置同步信息
		DBHelp.setConfigValue(getCon(), "dsinfo", dsinfo);
		setMessageToRefreshUI(mess, getCon(),
				"<result>true</result><info>" + dsinfo + "</info>");
	}
}
