/*
 * Fetches the raw bytes at a URL through HttpHelp.getHttpBackByte and passes on any IOException.
 */
package com.quaralia.wmh.tools;

import java.io.IOException;

import com.quaralia.wmh.http.HttpHelp;

public class ImageHelp {

	/**
	 * 获取网络图片的字节
	 */
	public static byte[] getImage(String url) throws IOException {
		return HttpHelp.getHttpBackByte(url);
	}
}
