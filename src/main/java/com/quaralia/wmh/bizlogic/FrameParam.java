/*
 * Application object that holds the session read from the config table: the service address, the
 * logged-in user fields and the background drawable id. onCreate loads these through init when the
 * process starts. generateUrl builds request addresses from the stored service address, and
 * saveObject and readObject store and load serialized objects in the app's private files. The
 * Activity list is handed out by reference, so every caller shares and changes the same list.
 * clearAppCache removes the webview databases and empties the files and cache directories, so it
 * also removes anything saveObject wrote.
 */
package com.quaralia.wmh.bizlogic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MethodsCompat;
import com.quaralia.wmh.tools.StringHelp;

/**
 * 应用程序类：保存会话信息（界面列表、服务地址、登录用户等），
 * 以及离线缓存、网络判断、清除缓存等公共方法
 */
public class FrameParam extends Application {

	private List<Activity> alist = new ArrayList<Activity>();
	private String seamurl;
	private String userguid;
	private String displayname;
	private String loginid;
	private String password;
	private int backgroundcolor;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * 从config表读取会话信息，没有时使用默认值
	 */
	public void init() {
		seamurl = DBHelp.getConfigValue(this, ConfigKey.seamurl);
		if (seamurl == null || seamurl.equals("")) {
			// A missing or empty stored address falls back to the value from resources. The
			// fallback is not written back to config.
			seamurl = StringHelp.getResSeamUrl(this);
		}
		userguid = DBHelp.getConfigValue(this, ConfigKey.userguid);
		displayname = DBHelp.getConfigValue(this, ConfigKey.displayname);
		loginid = DBHelp.getConfigValue(this, ConfigKey.loginid);
		password = DBHelp.getConfigValue(this, ConfigKey.password);
		String bg = DBHelp.getConfigValue(this, ConfigKey.backgroundcolor);
		if (bg == null || bg.equals("")) {
			// A missing color defaults to the name white and is saved so that later reads find it.
			// The name is then turned into a drawable id by reflection, and an unknown name gives
			// 0.
			bg = "white";
			DBHelp.setConfigValue(this, ConfigKey.backgroundcolor, bg);
		}
		backgroundcolor = Res.getDrawableInt(bg);
	}

	/**
	 * 生成接口地址：seamurl?requestType=a[0]&param1=a[1]&param2=a[2]...
	 */
	public String generateUrl(String... a) {
		// Example: generateUrl("login", "a b", null) gives
		// seamurl?requestType=login&param1=a+b&param2=null. Each extra value passes through
		// String.valueOf and then URL encoding, which turns a space into a plus sign. a[0] is
		// appended without encoding, and an empty array throws.
		StringBuilder sb = new StringBuilder(getSeamurl());
		sb.append("?requestType=").append(a[0]);
		for (int i = 1; i < a.length; i++) {
			sb.append("&param").append(i).append("=");
			try {
				sb.append(URLEncoder.encode(String.valueOf(a[i]), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(a[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		return ni != null && ni.isConnected();
	}

	/**
	 * 保存对象到文件（离线缓存）
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// Overwrites any existing file of that name. A failure is logged and reported as
			// false.
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			return false;
		} finally {
			try {
				// Closing the object stream also closes the file stream beneath it, so the file
				// stream is closed directly only when the wrapper was never created.
				if (oos != null) {
					oos.close();
				} else if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取缓存的对象，不存在时返回null
	 */
	public Object readObject(String file) {
		File data = getFileStreamPath(file);
		// A missing file returns null without logging. A corrupt or unreadable file is logged and
		// also returns null, so callers cannot tell the two cases apart.
		if (!data.exists()) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 当前系统版本是否不低于 VersionCode
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		return Build.VERSION.SDK_INT >= VersionCode;
	}

	/**
	 * 清除app缓存：files、cache、外部cache目录及webview缓存
	 */
	public void clearAppCache() {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		clearCacheFolder(getFilesDir());
		clearCacheFolder(getCacheDir());
		// The external cache directory is only looked up from API level 8 (FROYO) onwards.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			clearCacheFolder(MethodsCompat.getExternalCacheDir(this));
		}
	}

	// 删除目录下的所有文件及子目录，目录本身保留
	private void clearCacheFolder(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File child : files) {
			// Subdirectories are emptied first because File.delete fails on a directory that still
			// has entries. Failed deletes are ignored.
			if (child.isDirectory()) {
				clearCacheFolder(child);
			}
			child.delete();
		}
	}

	public List<Activity> getAlist() {
		return alist;
	}

	public String getSeamurl() {
		return seamurl;
	}

	public void setSeamurl(String seamurl) {
		this.seamurl = seamurl;
	}

	public String getUserguid() {
		return userguid;
	}

	public void setUserguid(String userguid) {
		this.userguid = userguid;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(int backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}
}
