/*
 * Replacement for the portal's web service (stubs/, not part of the app): the SOAP methods that
 * the portal screens call on url_wmh, url_shhp, url_shhp_user and url_shhp_search, answered from
 * the data of stubs/data/portal, on 127.0.0.1:18601. Runnable on its own: main() serves until
 * stopped.
 */
package stubserver;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalServer extends StubServer {
	public static final int PORT = 18601;
	private static PortalServer instance;

	public PortalServer(File dataFolder) {
		super(PORT, dataFolder);
		method("GetApkTj", p -> {
			Map<String, String> device = new LinkedHashMap<>();
			device.put("serialid", p.getOrDefault("serialid", ""));
			device.put("phonetype", p.getOrDefault("phonetype", ""));
			store.insert("device", device);
			return ok("");
		});
		method("GetSyImage", p -> {
			Map<String, String> img = store.table("syimage").isEmpty() ? null : store.table("syimage").get(0);
			if (img == null) {
				return ok("<count>0</count>");
			}
			return ok("<images>" + base() + img.get("path") + "</images><imgid>" + img.get("imgid") + "</imgid><count>"
					+ img.get("count") + "</count><categorynum>" + img.get("categorynum") + "</categorynum>");
		});
	}

	/** The one server of this JVM, started on first use. */
	public static synchronized PortalServer get() throws java.io.IOException {
		if (instance == null) {
			instance = new PortalServer(new File("stubs/data/portal"));
		}
		instance.start();
		return instance;
	}

	public static void main(String[] args) throws Exception {
		get();
		System.out.println("portal stub on " + instance.base());
		Thread.currentThread().join();
	}
}
