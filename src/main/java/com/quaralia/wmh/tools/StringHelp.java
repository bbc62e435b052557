/*
 * Text helpers: blank checks, cutting values out of tag-delimited text by plain index searches,
 * packing name and guid lists into ";"-separated strings and back, building font-tag HTML rows
 * colored by the SuperView, and turning NewsList items into maps for lists.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.model.NewsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringHelp {

	public static boolean isLength0(String data) {
		// Whitespace-only text counts as empty; a null argument throws NullPointerException.
		if (data.trim().length() == 0) {
			return true;
		} else {
			return false;
		}

	}

	public static String getXMLAtt(String bs, String att) {
		try {
			String sXFmt = "<" + att + ">";
			String eXFmt = "</" + att + ">";
			// Takes the text between the first "<att>" and the first "</att>", so
			// "<r><b>x</b></r>" with att b gives "x". A missing closing tag makes indexOf return
			// -1, substring throws, and the error is logged and "" returned.
			return bs.substring(bs.indexOf(sXFmt) + sXFmt.length(),
					bs.indexOf(eXFmt));
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			return "";
		}

	}

	public static String getXMLAttOut(String bs, String att) {
		String bs1 = getXMLAtt(bs, att);
		// On a lookup failure this yields the empty element "<att></att>".
		return "<" + att + ">" + bs1 + "</" + att + ">";
	}

	public static String getAttOut(String bs, String att) {
		String s = "";
		try {
			// Keeps the tags, so the same input gives "<b>x</b>"; on failure the error is logged
			// and "" returned.
			s = bs.substring(bs.indexOf("<" + att + ">"), bs.indexOf("</" + att
					+ ">") + ("</" + att + ">").length());
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
		}

		return s;
	}

	public static String getHtmlFormat1(SuperView sv, String q, String h) {
		return "<font color=" + sv.getYGColor() + ">" + q + "</font>"
				+ "<font color=" + sv.getBlackOrWhiteColor() + ">" + h + "</font>";
	}

	public static String get2AttMid(String bs, String q, String h) {
		// Nothing is caught here: if either marker is missing or h comes before q, substring
		// throws. "k=v;" with "=" and ";" gives "v".
		return bs.substring(bs.indexOf(q) + q.length(), bs.indexOf(h));
	}

	/**
	 * 将 List<Map>转为两个字符串 以";分隔名字 guid
	 * @param clst
	 * @return
	 */
	public static String[] dealChooseListToString(List<Map<String, String>> clst) {
		String snname = "";
		String sguid = "";
		int size = clst.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// The last entry gets no trailing ";", so {A,1} and {B,2} give "A;B" and "1;2". An
				// empty list gives two empty strings, and a missing key adds the text "null".
				if (i < size - 1) {
					snname += clst.get(i).get("name") + ";";
					sguid += clst.get(i).get("guid") + ";";
				} else if (i == size - 1) {
					snname += clst.get(i).get("name");
					sguid += clst.get(i).get("guid");
				}
			}
		}
		return new String[] { snname, sguid };

	}

	public static List<Map<String, String>> String2List(String names,
			String guids) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (names != null && guids != null && !"".equals(names)
				&& !"".equals(guids)) {
			String[] s_name = names.split(";");
			String[] s_guid = guids.split(";");
			// Paired by index, so guids needs at least as many parts as names or an
			// ArrayIndexOutOfBoundsException follows; extra guids are ignored.
			for (int i = 0; i < s_name.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", s_name[i]);
				map.put("guid", s_guid[i]);
				list.add(map);
			}
		} else {
			list = new ArrayList<Map<String, String>>();

		}
		return list;
	}

	/**
	 * 判空
	 * @param obj
	 * @return
	 */
	public static boolean isEditTextBlank(EditText obj) {
		if (obj.getText().toString().trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Form 的显示
	 * @param sv
	 * @param title
	 * @param content
	 * @return
	 */
	public static String getSingleFaWenData(SuperView sv, String title,
			String content) {
		// Empty content yields "" so the row is left out; null content throws here.
		if (content.equals("")) {
			return "";
		} else {
			return "<font size=2 color=" + sv.getYGColor() + ">" + title
					+ "</font><font size=2 color=" + sv.getBlackOrWhiteColor()
					+ ">" + content + "</font><hr color=blue/>";
		}

	}

	public static String getFormInfoHtml(SuperView sv, String title,
			String content) {
		String value;
		if (content == null) {
			value = "";
		} else {
			value = content;
		}
		return "<font size=2 color=" + sv.getYGColor() + ">" + title
				+ "：</font><font size=2 color=" + sv.getBlackOrWhiteColor()
				+ ">" + value + "</font><hr color=blue/>";
	}

	/**
	 * 流程拼装的显示 样式
	 * @param sv
	 * @param title
	 * @param content
	 * @return
	 */
	public static String getProcessHtml(SuperView sv, String title,
			String content) {
		return "<font size=2 color=" + sv.getYGColor() + ">" + title
				+ "</font><font size=2 color=" + sv.getBlackOrWhiteColor()
				+ ">" + content + "</font><br/>";
	}

	public static String getProcessHtml2(SuperView sv, String title,
			String content) {
		return "<font size=2 color=yellow>" + title
				+ "</font><font size=2 color=white>" + content + "</font><br/>";
	}

	/**
	 * 返回 Union SEAM RES url的拼接
	 * @param con
	 * @return
	 */
	public static String getResSeamUrl(Context con) {
		// No separator is added between the http and ip resources, so any separator needed there
		// must be part of the resources.
		return (con.getString(R.string.http) + con.getString(R.string.ip) + "/"
				+ con.getString(R.string.interfacename) + "/" + con
				.getString(R.string.interfacepage));

	}

	/**
	 * 判空
	 * @param value
	 * @return
	 */
	public static boolean isEqualBlank(String value) {
		if (value == null) {
			// Only null and "" count as blank; unlike isLength0, " " does not.
			value = "";
		}
		return (value.equals("") ? true : false);
	}

	//截取str最后的Symbol
	//a;b; = a;b
	public static String cutLastSymbol(String str, String Symbol) {
		if (str.endsWith(Symbol)) {
			// Removes one trailing occurrence only, so "a;b;;" with ";" gives "a;b;".
			return str.substring(0, str.length() - Symbol.length());

		} else {
			return str;
		}
	}

	//<!-- 获取数据到ListMap中 - Begin -->
	public static List<Map<String, Object>> getMapData(List<NewsList> dataList) {
		List<Map<String, Object>> _mData = new ArrayList<Map<String, Object>>();

		int datasize = dataList.size();
		for (int i = 0; i < datasize; i++) {
			NewsList model = dataList.get(i);
			Map<String, Object> map = new HashMap<>();
			map.put("InfoID", model.InfoID);
			map.put("InfoDate", model.InfoDate);
			map.put("Title", model.Title);
			// Every row gets the same shhp_news drawable id; rows keep the order of dataList.
			map.put("img", R.drawable.shhp_news);
			_mData.add(map);
		}
		return _mData;
	}

	// <!-- 获取数据到ListMap中 - End -->

}
