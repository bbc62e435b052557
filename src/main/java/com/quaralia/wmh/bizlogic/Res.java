/*
 * Looks up resource ids by name through reflection on the generated R classes, for names known
 * only at run time, such as a stored color name.
 */
package com.quaralia.wmh.bizlogic;

import com.quaralia.wmh.R;

/**
 * 通过资源名称获取资源id
 */
public class Res {

	public static int getLayoutInt(String name) {
		return getResInt(R.layout.class, name);
	}

	public static int getIdInt(String name) {
		return getResInt(R.id.class, name);
	}

	public static int getDrawableInt(String name) {
		return getResInt(R.drawable.class, name);
	}

	// 反射读取R中对应名称的静态字段，找不到时返回0
	private static int getResInt(Class<?> cls, String name) {
		try {
			// getInt(null) reads the static field. An unknown name prints a stack trace and gives
			// 0.
			return cls.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
