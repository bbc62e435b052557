/*
 * Replacement portal service (stubs/, not part of the app): the methods of settings, messages, feedback,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortalSettings {
	public PortalSettings(PortalServer s) {
		Store store = s.store();
		// the messages of a category (029: my messages) are its rows of the info table
		s.method("GetInfoCount", p -> StubServer.ok("<TotalNumCount>"
				+ store.select("info", r -> p.getOrDefault("catenum", "").equals(r.get("CategoryNum"))).size() + "</TotalNumCount>"));
		// where the update description and the package lie, as addresses on this server
		s.method("GetXmlapk", p -> {
			StringBuilder sb = new StringBuilder("<Xmlapk>");
			for (Map<String, String> r : store.table("apkupdate")) {
				sb.append("<Item><Xml>").append(s.base()).append(r.get("xml")).append("</Xml><apk>").append(s.base())
						.append(r.get("apk")).append("</apk></Item>");
			}
			return StubServer.ok(sb.append("</Xmlapk>").toString());
		});
		s.method("AddUserFk", p -> {
			if (p.getOrDefault("infocontent", "").trim().isEmpty()) {
				return StubServer.fail("请填写反馈内容");
			}
			Map<String, String> fk = new LinkedHashMap<>();
			fk.put("displayname", p.getOrDefault("displayname", ""));
			fk.put("tel", p.getOrDefault("tel", ""));
			fk.put("infocontent", p.get("infocontent"));
			store.insert("feedback", fk);
			return StubServer.ok("<sucess>1</sucess>");
		});
	}
}
