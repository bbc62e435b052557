/*
 * Hands out a new pull parser on every call, so separate parses never share one.
 */
package com.quaralia.wmh.datanalysis;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * XmlPullParser 工厂
 */
public class XMLManager {

	/**
	 * 每次返回一个新的解析器，调用者自行 setInput
	 */
	public static XmlPullParser getInstance() {
		return Xml.newPullParser();
	}
}
