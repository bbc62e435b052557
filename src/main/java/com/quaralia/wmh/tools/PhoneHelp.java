/*
 * Reads device identity and screen width, and hands phone numbers and URLs to system apps through
 * Intents.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneHelp {

	/**
	 * 设备号（IMEI），取不到时用ANDROID_ID，都取不到返回""，不返回null
	 */
	public static String getDeviceId(Context con) {
		// Tries the telephony device id first, then ANDROID_ID, and turns a final null into "".
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty id counts as missing and also triggers the ANDROID_ID fallback.
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(con.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (id == null) {
			id = "";
		}
		return id;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getPhoneWidth(Context con) {
		// Reflects the current orientation, so the value changes when the screen rotates.
		return con.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 调用系统浏览器打开网址
	 */
	public static void invokeSystemBrowser(Context con, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		con.startActivity(intent);
	}

	/**
	 * 调用手机自带短信程序，带上号码和内容
	 */
	public static void sendMsgUsePhoneSelf(Context con, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// "sms_body" prefills the message text in the SMS app.
		intent.putExtra("sms_body", body);
		con.startActivity(intent);
	}
}
