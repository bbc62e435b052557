/*
 * Fetches and parses the feedback of one notice. exectue reads the "infoguid" parameter, requests
 * the "GetFeedBackInfo" URL and hands the raw response string to the owning view through
 * setMessageToRefreshUI. XmlAnalysis turns that response into FeedBackModel objects, one for each
 * child of the XML root, in document order.
 */
package com.quaralia.wmh.ui.notice;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.model.FeedBackModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

/*
 * 向服务器发送请求数据
 */
public class GetFeedBackInfoTask extends Task {

	public GetFeedBackInfoTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	public void exectue(Message mess) throws Exception {
		String infoguid = getParam().get("infoguid").toString();
		String url = generateURL("GetFeedBackInfo", infoguid);
		String bs = HttpHelp.getHttpBack(url);
		setMessageToRefreshUI(mess, getCon(), bs);
	}

	public static List<FeedBackModel> XmlAnalysis(String xml) {
		List focs = XMLHelp.getRoot(xml).elements();
		List<FeedBackModel> plist = new ArrayList<FeedBackModel>();
		for (int i = 0; i < focs.size(); i++) {
			FeedBackModel mt = new FeedBackModel();
			Element foc = (Element) focs.get(i);
			// A missing child element leaves that field unset, but the model is still added, so
			// every root child yields exactly one row.
			if (foc.element("content") != null) {
				mt.content = foc.elementText("content");
			}
			if (foc.element("postdisplayname") != null) {
				mt.postdisplayname = foc.elementText("postdisplayname");
			}
			if (foc.element("postdate") != null) {
				mt.postdate = foc.elementText("postdate");
			}
			plist.add(mt);
		}

		return plist;
	}

}
