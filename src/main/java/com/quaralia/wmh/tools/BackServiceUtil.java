/*
 * Checks whether a service class appears among running services, and starts MainService with an
 * explicit Intent.
 */
package com.quaralia.wmh.tools;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.quaralia.wmh.service.MainService;

public class BackServiceUtil {

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context con, String className) {
		ActivityManager activityManager = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 30 running services are returned, so a service beyond that count is reported
		// as not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares against the component's full class name, so className must be fully
			// qualified.
			if (serviceList.get(i).service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动后台服务(显式Intent)
	 */
	public static void startMainService(Context con) {
		Intent intent = new Intent(con, MainService.class);
		con.startService(intent);
	}
}
