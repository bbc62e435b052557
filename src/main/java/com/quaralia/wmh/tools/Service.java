/*
 * Formats the current time in the default locale as a day stamp, a seconds stamp or a milliseconds
 * stamp.
 */
package com.quaralia.wmh.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Service {

	/**
	 * 当前时间字符串：1 yyyyMMdd，2 yyyyMMddHHmmss（用作重名文件后缀），其他 yyyyMMddHHmmssSSS
	 */
	public static String getTimeStr(int type) {
		String pattern;
		switch (type) {
		case 1:
			pattern = "yyyyMMdd";
			break;
		case 2:
			pattern = "yyyyMMddHHmmss";
			break;
		default:
			pattern = "yyyyMMddHHmmssSSS";
			break;
		}
		// A new formatter is built on each call, so concurrent calls share no state.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
