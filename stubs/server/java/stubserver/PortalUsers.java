/*
 * Replacement portal service (stubs/, not part of the app): the methods of the user centre,
 * answered from the data of stubs/data/portal (table "portaluser": accounts with the SHA-1 of
 * their passwords as the app sends it; table "collect": each user's collected articles; table
 * "rancode": the verification codes asked for, which a real service would text to the phone).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalUsers {
	public PortalUsers(PortalServer s) {
		Store store = s.store();
		s.method("GetIsLogin", p -> {
			Map<String, String> u = store.first("portaluser", "LoginID", p.get("LoginID"));
			if (u == null || !u.get("Password").equalsIgnoreCase(p.getOrDefault("Password", ""))) {
				return "<sucess>flase</sucess><Description>用户名或密码错误</Description>";
			}
			return "<sucess>1</sucess><User><UserInfo>" + StubServer.elements(u, "UserName", "Email", "Tel")
					+ "</UserInfo></User>";
		});
		s.method("IsRegister", p -> {
			String id = p.getOrDefault("LoginID", "");
			if (id.isEmpty() || store.first("portaluser", "LoginID", id) != null) {
				return "<sucess>0</sucess>";
			}
			Map<String, String> u = new LinkedHashMap<>();
			u.put("LoginID", id);
			u.put("Password", p.getOrDefault("Password", ""));
			u.put("UserName", p.getOrDefault("truename", ""));
			u.put("Email", p.getOrDefault("email", ""));
			u.put("Tel", "");
			u.put("Address", p.getOrDefault("address", ""));
			store.insert("portaluser", u);
			return "<sucess>1</sucess>";
		});
		s.method("GetRanCode", p -> {
			String mobile = p.getOrDefault("Mobile", "");
			// Only eleven-digit numbers starting with 1 pass; the generated code is stored in
			// rancode and returned in the reply, and no method of this class ever checks a code
			// against that table.
			if (!mobile.matches("1[0-9]{10}")) {
				return "<Description>手机号码不正确</Description>";
			}
			Map<String, String> c = new LinkedHashMap<>();
			c.put("Mobile", mobile);
			c.put("DisPlayName", p.getOrDefault("DisPlayName", ""));
			c.put("RanCode", String.format("%06d", new java.util.Random().nextInt(1000000)));
			store.insert("rancode", c);
			return "<RanCode>" + c.get("RanCode") + "</RanCode>";
		});
		s.method("UpPassword", p -> {
			Map<String, String> u = store.first("portaluser", "LoginID", p.get("loginid"));
			if (u == null) {
				return "<Description>用户不存在</Description>";
			}
			synchronized (store) {
				if (!u.get("Password").equalsIgnoreCase(p.getOrDefault("oldpassword", ""))) {
					return "<sucess>0</sucess>";
				}
				u.put("Password", p.getOrDefault("password", ""));
			}
			return "<sucess>1</sucess>";
		});
		s.method("UserCollectInfo", p -> {
			String id = p.getOrDefault("LoginID", "");
			String address = p.getOrDefault("InfoAddress", "");
			if (store.first("portaluser", "LoginID", id) == null) {
				return "用户不存在";
			}
			if (!store.select("collect", r -> r.get("LoginID").equals(id) && r.get("InfoAddress").equals(address)).isEmpty()) {
				return "该信息已收藏";
			}
			Map<String, String> c = new LinkedHashMap<>();
			c.put("InfoID", address.replaceAll(".*infoid=([^&]*).*", "$1"));
			c.put("InfoName", p.getOrDefault("InfoName", ""));
			c.put("InfoAddress", address);
			c.put("Category", address.replaceAll(".*categorynum=", ""));
			c.put("CollectTime", new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date()));
			c.put("LoginID", id);
			store.insert("collect", c);
			return "true";
		});
		s.method("DownloadCollectInfo", p -> {
			String id = p.getOrDefault("LoginID", "");
			if (store.first("portaluser", "LoginID", id) == null) {
				return "<ReturnInfo><Status>Fail</Status><Description>用户不存在</Description></ReturnInfo>";
			}
			List<Map<String, String>> rows = new ArrayList<>(store.select("collect", r -> r.get("LoginID").equals(id)));
			Collections.reverse(rows); // newest first
			StringBuilder sb = new StringBuilder("<ReturnInfo><Status>Success</Status><Description></Description></ReturnInfo><UserArea><InfoList>");
			for (Map<String, String> r : Store.page(rows, StubServer.num(p.get("CurrentPageIndex"), 1), StubServer.num(p.get("PageSize"), 15))) {
				// the app splits InfoAddress on a bare '&' (its parser escapes every '&' itself)
				sb.append("<Info>").append(StubServer.elements(r, "InfoID", "InfoName")).append("<InfoAddress>")
						.append(r.get("InfoAddress").replace("<", "")).append("</InfoAddress>")
						.append(StubServer.elements(r, "Category", "CollectTime", "LoginID")).append("</Info>");
			}
			return sb.append("</InfoList></UserArea>").toString();
		});
	}
}
