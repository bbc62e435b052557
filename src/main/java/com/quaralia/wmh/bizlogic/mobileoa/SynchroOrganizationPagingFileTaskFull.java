/*
 * Performs the same paged, file-based reload of users and departments as
 * SynchroOrganizationPagingFileTask, with two differences. Users are fetched with the
 * DSUsersPagingFileFull request. The reported sync date is the serverDate attribute from the count
 * reply rather than the device clock. The count reply sets the page counts for both loops, and
 * users are cleared and reloaded before departments. The summary is stored under dsinfo, announced
 * by toast and returned to the UI as a true result.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.R;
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
import com.quaralia.wmh.tools.ToastHelp;

import java.util.HashMap;
import java.util.List;

/**
 * 通讯录-分页文件同步
 * 
 */
public class SynchroOrganizationPagingFileTaskFull extends Task
{

	public SynchroOrganizationPagingFileTaskFull(SuperView con,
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
		MainService.check_bs(bs);
		int allusers = Integer.parseInt(StringHelp.getXMLAtt(bs, "allusernums"));
		int allous = Integer.parseInt(StringHelp.getXMLAtt(bs, "allounums"));
		// When the reply carries serverDate as an empty string, the device's current time is used
		// for the date field instead.
		String serverDate = StringHelp.getXMLAtt(bs, "serverDate");
		if (serverDate.equals(""))
		{
			serverDate = DateHelp.getCurrentTime();
		}
		LogHelp.Log2SDInfo("同步人员总数为" + allusers);
		LogHelp.Log2SDInfo("同步部门总数为" + allous);
		int pagenum = 5000;
		// 1 分用户分页
		int userpages = allusers / pagenum + 1;
		// Users are deleted once, before the first page, so that pages accumulate. An exception on
		// any page propagates out of exectue and leaves only the earlier pages stored.
		DBHelp.deleteUsers(getCon());
		for (int i = 0; i < userpages; i++)
		{
			int showpageindex = i + 1;
			LogHelp.Log2SDInfo("同步人员第" + showpageindex + "页");

			bs = HttpHelp.getHttpBack(getCon().fp.getSeamurl()
					+ "?requestType=DSUsersPagingFileFull&pagenum=" + pagenum
					+ "&showpageindex=" + showpageindex);
			// The paging reply is a path appended to the server IP and the interfacename resource,
			// and the file at that URL holds the page's XML.
			String fileurl = "http://"
					+ FrameMethod.getIp(getCon().fp, getCon()) + "/"
					+ getCon().getString(R.string.interfacename) + "/" + bs;
			LogHelp.LogI(fileurl);
			List<User> ulist = XMLHelp.XML2UserList(HttpHelp
					.getHttpBack(fileurl));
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

			// Departments use the same DSDeptsPagingFile request as
			// SynchroOrganizationPagingFileTask, not a Full variant.
			bs = HttpHelp.getHttpBack(getCon().fp.getSeamurl()
					+ "?requestType=DSDeptsPagingFile&pagenum=" + pagenum
					+ "&showpageindex=" + showpageindex);
			String fileurl = "http://"
					+ FrameMethod.getIp(getCon().fp, getCon()) + "/"
					+ getCon().getString(R.string.interfacename) + "/" + bs;
			LogHelp.LogI(fileurl);
			List<Ou> olist = XMLHelp.XML2OuList(HttpHelp.getHttpBack(fileurl));

			LogHelp.Log2SDInfo("实际数据:" + olist.size() + "条");
			DBHelp.setOuListPaging(getCon(), olist);
		}
		long time = System.currentTimeMillis() - beginTime;

		String dsperson = StringHelp.getHtmlFormat1(getCon(), "同步人：",
				getCon().fp.getDisplayname());
		String dsip = StringHelp.getHtmlFormat1(getCon(), "同步IP：",
				FrameMethod.getIp(getCon().fp, getCon()));
		String dstime = StringHelp.getHtmlFormat1(getCon(), "同步日期：",
				serverDate);
		// Seconds come from integer division, so 2999 ms shows as 2秒.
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
		String data = "<result>true</result><info>" + dsinfo + "</info>";
		ToastHelp.sendBroadcastToast(getCon(), "组织架构同步成功！", 0);
		setMessageToRefreshUI(mess, getCon(), data);
	}
}
