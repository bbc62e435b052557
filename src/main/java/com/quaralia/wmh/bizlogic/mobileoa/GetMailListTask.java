/*
 * Fetches one page of the user's mail list, with four optional filters sent as param4 to param7,
 * and posts the raw response to the UI without parsing it. The static XmlAnalysis turns such a
 * response into MailList objects. It is not called from exectue, so callers parse the string
 * themselves.
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.model.MailList;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

/**
 * 获取邮件列表task 
 */
public class GetMailListTask extends Task {
	public GetMailListTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		Integer pagenum = (Integer) this.getParam().get("pagenum");
		Integer shownum = (Integer) this.getParam().get("shownum");
		// The four filters are optional: a missing key becomes an empty string, so
		// URLEncoder.encode never receives null.
		String sjfrom = "", sjto = "", bt = "", sjr = "";
		if (this.getParam().get("sjfrom") == null)
			sjfrom = "";
		else
			sjfrom = (String) this.getParam().get("sjfrom");
		if (this.getParam().get("sjto") == null)
			sjto = "";
		else
			sjto = (String) this.getParam().get("sjto");
		if (this.getParam().get("bt") == null)
			bt = "";
		else
			bt = (String) this.getParam().get("bt");
		if (this.getParam().get("sjr") == null)
			sjr = "";
		else
			sjr = (String) this.getParam().get("sjr");
		// Only the filter values are UTF-8 URL-encoded; the user guid and the paging numbers are
		// inserted as they are. The filter order is fixed: sjfrom is param4, sjto param5, bt
		// param6 and sjr param7.
		String seamurl = this
				.getCon().fp.getSeamurl() + "?requestType=getMailList&userguid="
				+ this.getCon().fp.getUserguid() + "&pagenum=" + pagenum
				+ "&shownum=" + shownum + "&param4=" + URLEncoder.encode(sjfrom, "UTF-8") + "&param5="
				+ URLEncoder.encode(sjto, "UTF-8") + "&param6=" + URLEncoder.encode(bt, "UTF-8")
				+ "&param7=" + URLEncoder.encode(sjr, "UTF-8");
		// The response goes to the UI without MainService.check_bs.
		String bs =HttpHelp.getHttpBack(seamurl);
		this.setMessageToRefreshUI(mess, this.getCon(), bs);
	}

	/**
	 * @Title: XmlAnalysis
	 * @Description: 解析邮件list
	 */
	@SuppressWarnings("unchecked")
	public static List<MailList> XmlAnalysis(String xml) {
		// Each direct child of the root element becomes one MailList, in document order. An empty
		// root gives an empty list. For example, a child that contains only guid and title yields
		// a MailList with just those two fields assigned; any missing sub-element leaves its field
		// as MailList initialises it.
		Element root = XMLHelp.getRoot(xml);
		// root.elements() returns a raw List, and this is the unchecked conversion that the
		// annotation suppresses.
		List<Element> focs = root.elements();
		List<MailList> mailList = new ArrayList<MailList>();
		for (int i = 0; i < focs.size(); i++) {
			MailList emaillist = new MailList();
			Element foc = focs.get(i);
			if (foc.element("guid") != null)
				emaillist.guid = foc.elementText("guid");
			if (foc.element("title") != null)
				emaillist.title = foc.elementText("title");
			if (foc.element("msgFrom") != null)
				emaillist.msgFrom = foc.elementText("msgFrom");
			if (foc.element("time") != null)
				emaillist.time = foc.elementText("time");
			if (foc.element("status") != null)
				emaillist.status = foc.elementText("status");
			if (foc.element("attachment") != null)
				emaillist.attachment = foc.elementText("attachment");
			mailList.add(emaillist);
		}
		return mailList;
	}
}
