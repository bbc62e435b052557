/*
 * File helpers for shared storage. They delete files or folder trees recursively, create save
 * folders, sum folder sizes, list image files in one folder, and take the file name from a path.
 * getPath places a relative path under external storage when it is mounted and under the app's
 * files directory otherwise.
 */
package com.quaralia.wmh.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡文件帮助类
 */
public class SDCardHelp {

	/**
	 * 删除文件或整个文件夹
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are removed before their folder, because only an empty directory can be
		// deleted.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 按路径删除文件
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	/**
	 * 文件保存目录，不存在则创建
	 */
	public static File getFileSavePath(String dir) {
		File f = new File(dir);
		// The File is returned even if mkdirs fails, so callers should not assume the folder
		// exists.
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * 文件夹大小（递归），不存在返回0
	 */
	public static long getFloderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		File[] files = file.listFiles();
		// An unreadable folder yields null from listFiles and counts as 0.
		if (files != null) {
			for (File f : files) {
				size += getFloderSize(f);
			}
		}
		return size;
	}

	/**
	 * 文件夹下所有图片文件的路径
	 */
	public static List<String> getImagePathFromSDCard(String dir) {
		List<String> list = new ArrayList<String>();
		// Lists only the folder's direct children; subfolders are not searched, and a missing
		// folder gives an empty list.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isFile() && isImage(f.getName())) {
				list.add(f.getPath());
			}
		}
		return list;
	}

	private static boolean isImage(String name) {
		// The extension check ignores case, for example "A.JPG" matches.
		String n = name.toLowerCase(Locale.getDefault());
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
				|| n.endsWith(".gif") || n.endsWith(".bmp");
	}

	/**
	 * 路径中的文件名
	 */
	public static String getName(String path) {
		// A path without "/" gives lastIndexOf -1, so the whole string is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 有SD卡为 SD卡根目录 + path，否则为程序files目录 + path
	 */
	public static String getPath(Context con, String path) {
		// Adds a leading slash when it is missing, for example "wmh/img" becomes "/wmh/img".
		String rel = (path == null || !path.startsWith("/") ? "/" + path : path);
		// With storage mounted this yields the external root plus the path, otherwise the internal
		// files directory plus the path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath() + rel;
		} else {
			return con.getFilesDir().toString() + rel;
		}
	}
}
