/*
 * Wraps android.util.Log and appends lines to a log file for each day. The logcat helpers use
 * fixed tags or the caller's class name. Log2SDInfo and Log2SDErr first echo to logcat through
 * LogI or LogE. They then open "/<MobileOaMainStoreFolder>/mobileoa/log/<yyyy-MM-dd>.log" in
 * append mode, creating the folder if needed, and write one stamped line. Failures while writing
 * are printed to stderr and never reach the caller.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.util.Log;

import com.quaralia.wmh.shhp.ui.WMH_InitView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogHelp {

	String tag = "andli";

	public static void LogI(String tag, String msg) {
		// Puts the caller's tag inside the message under the shared tag andli, so LogI("net",
		// "ok") logs ">>>net=ok".
		Log.i("andli", ">>>" + tag + "=" + msg);
	}

	public static void LogI(String msg) {
		Log.i("MobileOA", msg);
	}

	public static void LogTag(Context con, String msg) {
		// The tag is the simple class name of the passed context, for example the calling
		// Activity's class.
		Log.i(con.getClass().getSimpleName(), msg);
	}

	public static void LogE(String msg) {
		Log.e("MobileOA", msg);
	}

	public static void Log2SDInfo(String log) {
		String LogPath = "/" + WMH_InitView.MobileOaMainStoreFolder
				+ "/mobileoa/log";
		try {
			LogI(log);
			String logName = new StringBuilder(String.valueOf(DateHelp
					.convertDate(new Date(), "yyyy-MM-dd"))).append(".log")
					.toString();
			// mkdirs also creates missing parent folders; its result is not checked, so a failure
			// shows up as an exception when the stream opens.
			File file = new File(LogPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			PrintWriter pw = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream(new StringBuilder(String
							.valueOf(LogPath)).append("/").append(logName)
							.toString(), true)));
			// Each entry becomes one line such as "[MobileOA][14:05:09]text" followed by CRLF.
			pw.write("[MobileOA]");
			String dataTag = "["
					+ DateHelp.convertDate(new Date(), "HH:mm:ss") + "]";
			pw.write(dataTag);
			pw.write(log);
			pw.write("\r\n");
			// close flushes the buffered stream; until then the text may not be in the file.
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public static void Log2SDErr(Exception e) {
		String LogPath = "/" + WMH_InitView.MobileOaMainStoreFolder
				+ "/mobileoa/log";
		try {
			StringWriter sw = new StringWriter();
			// Renders the full stack trace into a string so the same text goes to logcat and to
			// the file.
			e.printStackTrace(new PrintWriter(sw, true));
			String msg = sw.toString();
			LogE(msg);
			String logName = new StringBuilder(String.valueOf(DateHelp
					.convertDate(new Date(), "yyyy-MM-dd"))).append(".log")
					.toString();
			File file = new File(LogPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			PrintWriter pw = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream(new StringBuilder(String
							.valueOf(LogPath)).append("/").append(logName)
							.toString(), true)));
			pw.write("[MobileOA-ERROR]");
			String dataTag = "["
					+ DateHelp.convertDate(new Date(), "HH:mm:ss") + "]";
			pw.write(dataTag);
			pw.write(msg);
			pw.write("\r\n");
			pw.close();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
