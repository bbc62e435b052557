/*
 * Turns XML text into objects by reflection, and strips markup from text fragments.
 * DomAnalysisCommon parses a string whose root holds repeated record elements and fills one new
 * instance of the given class per record. cleanCss removes CDATA markers, leading blanks, one
 * leading comma, non-breaking-space entities and complete tags.
 */
package com.quaralia.wmh.tools;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XMLUtil {
	public static final String XMLTAG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	public static ArrayList DomAnalysisCommon(String xml, Class<?> c) {
		// Escapes every ampersand, including ones that already start an entity, so bare ampersands
		// do not make parseText fail.
		String str = xml.replace("&", "&amp;");

		Log.i("andli", str);
		Document document;
		try {
			document = DocumentHelper.parseText(XMLTAG + str);
			ArrayList list = new ArrayList();
			Element root = document.getRootElement();// 得到根节点
			List items = root.elements();

			Object obj = c.newInstance();
			Field fs[] = obj.getClass().getDeclaredFields();
			int flen = fs.length;

			for (int i = 0; i < items.size(); i++) {
				Element item = (Element) items.get(i);

				obj = c.newInstance();
				// 按字段名取同名子元素的文本
				for (int j = 0; j < flen; j++) {
					String name = fs[j].getName();
					// Example: a record with a child ItemText holding A sets field ItemText to A,
					// and fields with no matching child keep their defaults. A non-String or
					// inaccessible field makes set throw, and the whole call then returns null.
					if (item.element(name) != null) {
						fs[j].set(obj, item.elementText(name));
					}
				}

				list.add(obj);
			}

			return list;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
	public static String cleanCss(String targetString) {
		// 判断固定字段
		if (targetString.contains("]]>")) {
			targetString = targetString.replace("]]>", "");
		}
		if (targetString.contains("<![CDATA[")) {
			targetString = targetString.replace("<![CDATA[", "");
		}
		// 判断第一个是否是无效字符
		while (targetString.startsWith(" ")||targetString.startsWith("　")) {
			targetString = targetString.substring(1);
		}
		if (targetString.startsWith("，")||targetString.startsWith(",")) {
			targetString = targetString.substring(1);
		}
		if (targetString.contains("&nbsp;")) {
			targetString = targetString.replace("&nbsp;", "");
		}
		
		// 判断标签
		while (targetString.contains("<")) {
			// 是否完整显示标签
			if (targetString.indexOf(">", targetString.indexOf("<")) != -1) {
				// Removes every occurrence of the first complete tag's text, so <b>hi</b> becomes
				// hi after two passes; a < with no later > stops stripping and returns the rest
				// unchanged.
				targetString = targetString.replace(targetString.subSequence(
						targetString.indexOf("<"),
						targetString.indexOf(">", targetString.indexOf("<")) + 1), "");
			} else {
				return targetString;
			}
		}
		
		return targetString;
	}
}
