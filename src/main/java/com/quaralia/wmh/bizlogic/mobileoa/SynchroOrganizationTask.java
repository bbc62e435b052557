/*
 * Reloads users and departments from the server in one request each, with no paging, and records a
 * summary of the sync. Each reply goes through MainService.check_bs and is parsed and stored only
 * if it contains the expected root tag. The counts shown are the sizes of the lists actually
 * parsed, not server totals. The summary is saved under dsinfo and returned to the UI as a true
 * result.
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
 * 通讯录-部门人员同步
 * 
 */
public class SynchroOrganizationTask extends Task
{

	public SynchroOrganizationTask(SuperView con, HashMap<String, Object> param)
	{
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception
	{
		long beginTime = System.currentTimeMillis();
		LogHelp.Log2SDInfo("开始同步人员!");

		int allusers = 0;

		String seamurl = getCon().fp.getSeamurl() + "?requestType=DSUsers";
		String bs = HttpHelp.getHttpBack(seamurl);
		MainService.check_bs(bs);
		// A reply without <users> skips parsing and storing entirely, which leaves the user table
		// untouched by this step and allusers at 0.
		if (bs.indexOf("<users>") > -1)
		{
			List<User> ulist = XMLHelp.XML2UserList(bs);
			DBHelp.setUserList(getCon(), ulist);
			allusers = ulist.size();
		}
		LogHelp.Log2SDInfo("开始同步部门!");

		int ounums = 0;
		bs = HttpHelp.getHttpBack(getCon().fp.getSeamurl() + "?requestType=DSDepts");
		MainService.check_bs(bs);
		// Departments get the same guard: without <depts>, setOuList is not called and ounums
		// stays 0.
		if (bs.indexOf("<depts>") > -1)
		{
			List<Ou> olist = XMLHelp.XML2OuList(bs);
			DBHelp.setOuList(getCon(), olist);
			ounums = olist.size();
		}

		long time = System.currentTimeMillis() - beginTime;

		String dsperson = StringHelp.getHtmlFormat1(getCon(), "同步人：", getCon().fp.getDisplayname());
		String dsip = StringHelp.getHtmlFormat1(getCon(), "同步IP：", FrameMethod.getIp(getCon().fp, getCon()));
		String dstime = StringHelp.getHtmlFormat1(getCon(), "同步日期：", DateHelp.getCurrentTime());
		// time / 1000 truncates, so 1500 ms appears as 1秒.
		String dscostime = StringHelp.getHtmlFormat1(getCon(), "同步耗时：", time / 1000 + "秒");
		String dsusernums = StringHelp.getHtmlFormat1(getCon(), "人员信息：", allusers + "");
		String dsounums = StringHelp.getHtmlFormat1(getCon(), "部门信息：", ounums + "");

		String dsinfo = HtmlHelp.HL + dsperson + HtmlHelp.HL + dsip + HtmlHelp.HL + dstime + HtmlHelp.HL + dscostime
				+ HtmlHelp.HL + dsusernums + HtmlHelp.HL + dsounums + HtmlHelp.HL;
		// 设置同步信息
		DBHelp.setConfigValue(getCon(), "dsinfo", dsinfo);
		setMessageToRefreshUI(mess, getCon(), "<result>true</result><info>" + dsinfo + "</info>");
	}
}
