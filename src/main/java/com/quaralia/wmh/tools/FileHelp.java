/*
 * Sums file sizes under a directory recursively and formats a byte count with two decimals and a
 * binary-unit suffix.
 */
package com.quaralia.wmh.tools;

import java.io.File;
import java.text.DecimalFormat;

public class FileHelp {

	/**
	 * 目录大小（递归），目录为null或不存在返回0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		// A plain file passed in counts as its own length.
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable directory, which then contributes 0.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getDirSize(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}

	/**
	 * 文件大小格式化，如 1.20MB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step at 1024; for example, 1536 gives "1.50KB", and anything below 1024 is printed
		// as a whole number of bytes.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}
}
