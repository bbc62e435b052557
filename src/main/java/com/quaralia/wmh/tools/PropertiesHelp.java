/*
 * Reads values from properties sources. The first and third methods load the app's raw resource
 * mobileoa; the second loads setting.properties from a path relative to the process working
 * directory. Each call builds a new Properties object and reads its source again. A load failure
 * is logged through LogHelp.Log2SDErr and leaves the Properties empty.
 */
package com.quaralia.wmh.tools;

import android.content.Context;

import com.quaralia.wmh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelp {

	/**
	 * 
	 * @param con
	 * @param property
	 * @return
	 */
	public static String getProperty(Context con, String property) {
		Map<String, String> propertyMap = new HashMap<String, String>();
		String data = propertyMap.get(property);
		Properties p = new Properties();
		if (data == null) {
			// 通过raw获取流对象
			InputStream is = con.getResources().openRawResource(R.raw.mobileoa);
			try {
				p.load(is);
			} catch (IOException e) {
				LogHelp.Log2SDErr(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogHelp.Log2SDErr(e);
					}
				}
			}
			// A key absent from the resource makes getProperty return null, so trim throws
			// NullPointerException; the file-based overload below returns null instead.
			data = p.getProperty(property).trim();
			propertyMap.put(property, data);
		}
		return data;
	}

	/**
	 * 
	 * @param property
	 * @return
	 */
	public static String getProperty(String property) {
		Map<String, String> propertyMap = new HashMap<String, String>();
		String data = propertyMap.get(property);
		Properties p = new Properties();
		InputStream is = null;
		if (data == null) {
			try {
				// Resolved against the working directory, so the result depends on where the
				// process starts; a missing file is logged and the method returns null.
				File f = new File("../src/setting.properties");
				is = new FileInputStream(f);
				p.load(is);
			} catch (IOException e) {
				LogHelp.Log2SDErr(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogHelp.Log2SDErr(e);
					}
				}
			}
			data = p.getProperty(property);
			if (data != null) {
				data = data.trim();
			}
			propertyMap.put(property, data);
		}
		return data;
	}

	/**
	 * 获取属性文件
	 * 
	 * @param propertyList
	 * @return
	 */
	public Map<String, String> getProperty(Context con,
			List<String> propertyList) {
		Map<String, String> propertyMap = new HashMap<String, String>();
		Properties p = new Properties();
		// 1 通过raw获取流对象
		InputStream is = con.getResources().openRawResource(R.raw.mobileoa);
		try {
			p.load(is);
		} catch (IOException e) {
			LogHelp.Log2SDErr(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogHelp.Log2SDErr(e);
				}
			}
		}
		// Every requested key gets an entry, null when the resource lacks it; duplicate keys
		// collapse into one entry.
		for (String property : propertyList) {
			String data = p.getProperty(property);
			propertyMap.put(property, data);
		}
		return propertyMap;
	}
}
