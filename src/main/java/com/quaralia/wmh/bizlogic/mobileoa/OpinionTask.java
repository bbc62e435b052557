/*
 * Downloads the user's opinion templates and flattens them into one string for the UI. The user
 * guid is read from the local config through DBHelp rather than from fp. A response containing
 * "responseinfo_success" is split into common and personal sections, each parsed with
 * XMLHelp.JieXiOpinion. The result is posted as a map with type "opinion"; any other response
 * posts the string "false".
 */
package com.quaralia.wmh.bizlogic.mobileoa;

import android.os.Message;

import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.model.FrameOpinion;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.HashMap;
import java.util.List;

/**
 * @Title: OpinionTask
 */
public class OpinionTask extends Task {

	public OpinionTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String userguid = DBHelp.getConfigValue(this.getCon(), "userguid");
		String seamurl = this
				.getCon().fp.getSeamurl()
				+ "?requestType=getopiniontemplate&userguid=" + userguid;
		String bs = HttpHelp.getHttpBack(seamurl);
		LogHelp.LogI(bs);
		// Success is detected by substring search, not by parsing, so the marker may appear
		// anywhere in the response.
		if (bs.indexOf("responseinfo_success") > -1) {
			String xml = "", bs1 = "", bs2 = "";
			// Each section is optional. Its content is wrapped in an item element before parsing,
			// and every opinion text is followed by ";".
			if (bs.contains("<commons")) {
				xml = "<item>" + StringHelp.getXMLAtt(bs, "commons") + "</item>";
				List<FrameOpinion> list = XMLHelp.JieXiOpinion(xml);
				for (int i = 0; i < list.size(); i++) {
					FrameOpinion bean = list.get(i);
					bs1 = bs1 + bean.opinionText + ";";
				}
			}
			if (bs.contains("<persons")) {
				xml = "<item>" + StringHelp.getXMLAtt(bs, "persons") + "</item>";
				List<FrameOpinion> list = XMLHelp.JieXiOpinion(xml);
				for (int i = 0; i < list.size(); i++) {
					FrameOpinion bean = list.get(i);
					bs2 = bs2 + bean.opinionText + ";";
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "opinion");
			// The two lists are joined with ",". For example, commons A and B with persons C give
			// "A;B;,C;". With no commons and person C the value is ",C;", and with neither it is
			// ",".
			map.put("bs", bs1 + "," + bs2);
			this.setMessageToRefreshUI(mess, this.getCon(), map);
		} else {
			// The UI receives a plain String here instead of a map, so the handler must check the
			// object's type.
			this.setMessageToRefreshUI(mess, this.getCon(), "false");
		}
	}
}
