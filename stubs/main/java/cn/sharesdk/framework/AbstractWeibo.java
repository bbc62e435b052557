// A small stand-in written for this project for the ShareSDK library, which can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A sharing platform (e.g. "QZone"). Sharing itself goes through Android's own share chooser
 * (see ShareAllGird), so a platform only keeps its settings for the time between initSDK and
 * stopSDK.
 */
public class AbstractWeibo {
	private static final Map<String, AbstractWeibo> weibos = new HashMap<String, AbstractWeibo>();

	private boolean ssoDisabled;

	private AbstractWeibo() {
	}

	/**
	 * Starts with no platforms made; getWeibo makes them on demand.
	 */
	public static void initSDK(Context context) {
		synchronized (weibos) {
			weibos.clear();
		}
	}

	/**
	 * Drops the platforms made since initSDK.
	 */
	public static void stopSDK(Context context) {
		synchronized (weibos) {
			weibos.clear();
		}
	}

	/**
	 * The platform with this name, made on first use; never null.
	 */
	public static AbstractWeibo getWeibo(Context context, String platform) {
		synchronized (weibos) {
			AbstractWeibo weibo = weibos.get(platform);
			if (weibo == null) {
				weibo = new AbstractWeibo();
				weibos.put(platform, weibo);
			}
			return weibo;
		}
	}

	/**
	 * true turns single sign-on through the platform's own app off.
	 */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}
}
