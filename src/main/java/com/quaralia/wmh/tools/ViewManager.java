/*
 * Starts the Activity class given as destination from the current context through an explicit
 * Intent.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.content.Intent;

public class ViewManager {

	public static void viewTurn(Context current, Class<?> destination) {
		Intent intent = new Intent();
		intent.setClass(current, destination);
		current.startActivity(intent);
	}
}
