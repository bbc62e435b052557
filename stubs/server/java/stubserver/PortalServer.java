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
		method("GetInfoList", p -> {
			String title = p.getOrDefault("Title", "");
			java.util.List<Map<String, String>> rows = PortalHome.newest(store.select("info",
					r -> r.get("CategoryNum").equals(p.get("CateNum")) && r.get("Title").contains(title)), "InfoDate");
			return ok(infoList(Store.page(rows, num(p.get("CurrentPageIndex"), 0) + 1, num(p.get("PageSize"), 15))));
		});
		method("GetInfoDetailMobile", p -> {
			Map<String, String> info = store.first("info", "InfoID", p.get("InfoID"));
			return info == null ? fail("信息不存在") : ok(infoDetail(info));
		});
		new PortalNews(this);
		new PortalSettings(this);
		new PortalDisclosure(this);
		new PortalServices(this);
		new PortalHome(this);
		new PortalUsers(this);
		new PortalParticipation(this);
	}

	/** Items of the info table as GetInfoList lists them. */
	public static String infoList(java.util.List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<InfoList>");
		for (Map<String, String> r : rows) {
			sb.append("<Info>").append(elements(r, "InfoID", "Title", "InfoDate", "IsHavePic", "MobileClickTimes", "InfoType",
					"UrlName", "HeadNewsAttachGuid", "HaveHeadNews", "CategoryNum")).append("</Info>");
		}
		return sb.append("</InfoList>").toString();
	}

	/** An article as the detail screens read it: title, date, type, category, the HTML text in CDATA, any page address. */
	public static String infoDetail(Map<String, String> info) {
		String url = info.getOrDefault("urlname", "");
		return "<title>" + esc(info.get("Title")) + "</title><infodate>" + info.get("InfoDate") + "</infodate>"
				+ elements(info, "InfoType", "CategoryNum", "UrlName")
				+ (url.isEmpty() ? "" : "<urlname>" + esc(url) + "</urlname>")
				+ "<infocontent><![CDATA[" + info.getOrDefault("Content", "") + "]]></infocontent>";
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
