/*
 * Fetches the head picture of one HeadNewsInfo through GetInfoHeadPic, keyed by its
 * HeadNewsAttachGuid, on the task's worker thread. The returned list always starts with that
 * HeadNewsInfo. It then holds "0" on failure, or "1" followed by the parsed Info_UpfilesModel list
 * whose first entry carries a decoded bitmap. The raw image bytes are also written to filepath
 * plus that entry's InfoID.
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quaralia.wmh.shhp.model.HeadNewsInfo;
import com.quaralia.wmh.shhp.ui.main.model.Info_UpfilesModel;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.tools.XMLUtil;

import frame4.EpointActivityBase;
import frame4.EpointTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 根据infoid 获取图片内容数据
public class TaskGetImageDataByInfoId extends EpointTask {

	public TaskGetImageDataByInfoId(EpointActivityBase eab,
			Map<String, Object> params) {
		super(eab, params);
	}

	@Override
	public Object executeInSubThread() {
		HeadNewsInfo hni = (HeadNewsInfo) getParams().get("HeadNewsModel");
		String url = (String) getParams().get("url");
		String filepath = (String) getParams().get("filepath");
		String namespace = (String) getParams().get("namespace");
		String validatedata = (String) getParams().get("validatedata");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"GetInfoHeadPic", namespace);
		webservice.addProperty("ValidateData", validatedata);
		webservice.addProperty(
				"ParasXml",
				"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><HeadNewsAttachGuid>"
						+ hni.HeadNewsAttachGuid + "</HeadNewsAttachGuid></paras>");
		String bs = webservice.start();
		// A null reply becomes empty text, and a parse exception leaves status empty, so both end
		// in the "0" branch.
		if (bs == null)
			bs = "";
		String status = "";
		try {
			status = StringHelp.getXMLAtt(bs, "Status");
		} catch (Exception ex) {
		}
		List<Object> list = new ArrayList<Object>();
		list.add(hni);
		if (status.equals("True")) {
			List<Info_UpfilesModel> ilist = XMLUtil.DomAnalysisCommon(
					StringHelp.getXMLAttOut(bs, "UserArea"),
					Info_UpfilesModel.class);
			// An empty list, or a first entry without AttContent, also yields "0".
			if (ilist == null || ilist.isEmpty() || ilist.get(0) == null
					|| ilist.get(0).AttContent == null) {
				list.add("0");
				return list;
			}
			list.add("1");
			Info_UpfilesModel ium = ilist.get(0);
			byte[] b = Base64.decode(ium.AttContent, Base64.DEFAULT);// 图片二进制形式

			ium.bitmap = getBitmapFromByte(b);// 二进制转图片
			ilist.set(0, ium);
			list.add(ilist);
			// Plain concatenation with no separator added: "/cache/" and InfoID "9" give
			// "/cache/9".
			String path = filepath + ium.InfoID;
			IOHelp.saveFile(b, path);
		} else {
			list.add("0");
		}
		return list;
	}

	// 二进制转图片
	public static Bitmap getBitmapFromByte(byte[] temp) {
		if (temp != null) {
			return BitmapFactory.decodeByteArray(temp, 0, temp.length);
		} else {
			return null;
		}
	}

}
