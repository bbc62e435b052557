/*
 * Starts a phone call with ACTION_CALL on a "tel:" URI built from the given number.
 */
package com.quaralia.wmh.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MobileOperation {

	/**
	 * 拨打电话
	 */
	public static void Call(Activity con, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		con.startActivity(intent);
	}
}
