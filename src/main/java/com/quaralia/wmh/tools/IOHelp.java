/*
 * Static helpers for reading, writing, copying and deleting files, plus opening a file in another
 * app. Streams are read through readAll in 4096-byte chunks and always released through close in
 * finally blocks. Text is encoded and decoded as UTF-8. Most helpers print and swallow errors,
 * returning null, "" or nothing; copyFile alone throws IOException to its caller.
 */
package com.quaralia.wmh.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * 文件读写帮助类
 */
public class IOHelp {

	/**
	 * 文件转成字节数组，失败返回null
	 */
	public static byte[] File2Byte(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is buffered in memory, so the file's size sets memory use.
			return readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both success and failure; close ignores a null stream if opening failed.
			close(in);
		}
	}

	/**
	 * 创建文件夹（含上级）
	 */
	public static void FoldCreate(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			// Creates missing parent folders too; a failure is not reported.
			f.mkdirs();
		}
	}

	/**
	 * 复制文件
	 */
	public static void copyFile(String src, String dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			// Copies in 4096-byte chunks and overwrites any existing dst.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			close(in);
			// Each stream is closed separately, so a failure closing one does not skip the other.
			close(out);
		}
	}

	/**
	 * 删除文件或整个文件夹
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because a directory can only be removed once it is empty.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		// The result of delete is ignored, so a file that cannot be removed stays without notice.
		file.delete();
	}

	/**
	 * 按扩展名调用系统程序打开文件
	 */
	public static void doOpenFile(Context con, String path) {
		File file = new File(path);
		String mime = null;
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		if (dot >= 0) {
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.getDefault()));
		}
		if (mime == null) {
			mime = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the Intent start from a non-Activity context such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mime);
		try {
			con.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Shown when no installed app handles the file's MIME type.
			ToastHelp.showToast(con, "没有可以打开该文件的程序！");
		}
	}

	/**
	 * 读取文本文件，文件不存在或读取失败返回""
	 */
	public static String readtxt(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Decodes the bytes as UTF-8 whatever the file's real encoding is.
			return new String(readAll(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 字节数组保存成文件（自动创建上级目录）
	 */
	public static void saveFile(byte[] data, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			// Creates missing parent directories so the FileOutputStream can open the path.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Opening without append mode replaces any existing content.
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
		} catch (Exception e) {
			// Failures are only printed, so callers cannot tell whether the file was written.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 文本写入文件（覆盖）
	 */
	public static void writeText2Path(String path, String text) {
		try {
			// Encodes the text as UTF-8 before saving; a null text fails here and is only printed.
			saveFile(text.getBytes("UTF-8"), path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads until end of stream but does not close it; callers close it themselves.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Accepts null and ignores errors from close, so cleanup never throws.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
