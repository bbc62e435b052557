/*
 * Formats and parses dates with a per-call SimpleDateFormat in the default locale. It builds
 * timestamp strings for file names, zero-pads day numbers, and maps a date to a Chinese weekday
 * name.
 */
package com.quaralia.wmh.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理帮助类（LogHelp 依赖本类，出错时只打印堆栈，不写日志）
 */
public class DateHelp {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1.
	 */
	private static final String[] WEEKDAYS = new String[] { "星期日", "星期一",
			"星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 日期按格式转成字符串，失败返回""
	 */
	public static String convertDate(Date date, String pattern) {
		try {
			// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			return sdf.format(date);
		} catch (Exception e) {
			// A bad pattern or a null date ends here and yields "".
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 字符串按格式转成日期，解析失败返回null
	 */
	public static Date convertString2Date(String str, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			return sdf.parse(str);
		} catch (ParseException e) {
			// Only ParseException is caught; an invalid pattern still throws to the caller.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 以当前时间生成文件名：1 照片（精确到秒），3 视频（精确到毫秒）
	 */
	public static String getFormateDate(int type) {
		String pattern;
		// Any type other than 3, including 1, uses the seconds pattern.
		switch (type) {
		case 3:
			pattern = "yyyyMMddHHmmssSSS";
			break;
		default:
			pattern = "yyyyMMddHHmmss";
			break;
		}
		return convertDate(new Date(), pattern);
	}

	/**
	 * 月、日补足两位，如 3 -> "03"
	 */
	public static String switchDay(int day) {
		// Pads single digits, for example 3 becomes "03", while 12 stays "12".
		if (day < 10) {
			return "0" + day;
		}
		return String.valueOf(day);
	}

	/**
	 * 日期对应的星期，如 星期一
	 */
	public static String getWeekByDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
