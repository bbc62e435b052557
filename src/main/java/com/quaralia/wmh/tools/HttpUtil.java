/*
 * Delegates a URL request to HttpHelp.getHttpBack and returns its string result unchanged.
 */
package com.quaralia.wmh.tools;

import com.quaralia.wmh.http.HttpHelp;

public class HttpUtil {

	public static String getHttpBack(String url) {
		return HttpHelp.getHttpBack(url);
	}
}
