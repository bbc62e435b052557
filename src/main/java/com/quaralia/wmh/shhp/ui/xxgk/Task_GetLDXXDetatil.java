/*
 * Loads a leader's picture URL and description for one category number. Online, it calls two web
 * services in turn, GetLdPic and then GetInfoLDDetail, with the same ParasXml. It trims the detail
 * text, saves the resulting map and sends it to the UI. Offline, it sends the saved map for the
 * same key, or "nolocal" when nothing was saved.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.tools.XMLUtil;

import java.util.HashMap;
import java.util.Map;

public class Task_GetLDXXDetatil extends NewTask {

	public Task_GetLDXXDetatil(SuperView sv, int taskID, Map<String, Object> param, String progressMsg,
			int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String url = sv.getString(R.string.url_wmh);
		String namespace = sv.getString(R.string.namespace_shhp);

		String method = "GetLdPic";
		// Each categorynum keeps its own saved entry.
		String key = method + "_" + this.getParam().get("categorynum");
		HashMap<String, String> map = new HashMap<String, String>();

		String cateNum = (String) this.getParam().get("categorynum");
		String name = (String) this.getParam().get("name");
		// Ordinary spaces and full-width ideographic spaces are both removed from the name before
		// it is searched for in the detail text.
		name = name.replace(" ", "");
		name = name.replace("　", "");
		if (fp.isNetworkConnected()) {
			// 图片下载地址
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method, namespace);
			webservice.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice.addProperty("ParasXml",
					"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><categorynum>" + cateNum
							+ "</categorynum ></paras>");
			String bs = webservice.start();
			// The picture address is the url attribute of the first response.
			String picUrl = StringHelp.getXMLAtt(bs, "url");
			System.out.println("图片下载地址：" + picUrl);

			// 详细信息
			method = "GetInfoLDDetail";
			WebServiceUtilDAL webservice2 = new WebServiceUtilDAL(url, method, namespace);
			webservice2.addProperty("ValidateData", fp.getString(R.string.validatedata_wmh));
			webservice2.addProperty("ParasXml",
					"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><categorynum>" + cateNum
							+ "</categorynum ></paras>");
			String bs2 = webservice2.start();
			System.out.println("bs2=" + bs2);
			String detail = StringHelp.getXMLAtt(bs2, "Detail");
			// Keeps only the text after the name. If the name is absent, the whole text is kept.
			int nameIndex = detail.indexOf(name.trim());
			// For example, if a two-character name is found at index 3, the text from index 5 on
			// is kept.
			String str = nameIndex < 0 ? detail : detail.substring(nameIndex + name.trim().length());

			// 去除&#160;（空格）
			if (str.contains("&#160;")) {
				str = str.replace("&#160;", "");
			}

			// 去除多余的<style> 样式
			String duty = "";
			str=XMLUtil.cleanCss(str);

			map.put("url", picUrl);
			map.put("duty", duty);
			map.put("description", str);

			// The map is saved before the UI is refreshed, so a later offline run can read the
			// same map under this key.
			fp.saveObject(map, key);

			setMessageToRefreshUI(mess, map);

		} else {
			// The unchecked cast matches the HashMap saved online under the same key.
			HashMap<String, String> mapLocation = (HashMap<String, String>) fp.readObject(key);
			if (mapLocation == null) {
				setMessageToRefreshUI(mess, "nolocal");
			} else {
				Log.i("andli", "列表----本地读取");
				setMessageToRefreshUI(mess, mapLocation);
			}
		}
	}

}
