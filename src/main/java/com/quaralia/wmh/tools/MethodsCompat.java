/*
 * Keeps the external cache directory lookup in one class so callers can guard it by version.
 */
package com.quaralia.wmh.tools;

import java.io.File;

import android.content.Context;

/**
 * 高版本API的调用（调用前先用 FrameParam.isMethodsCompat 判断版本）
 */
public class MethodsCompat {

	// API 8 起提供
	public static File getExternalCacheDir(Context con) {
		return con.getExternalCacheDir();
	}
}
