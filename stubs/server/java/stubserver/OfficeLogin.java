/*
 * Replacement office server (stubs/, not part of the app): the requests of log-in, devices, sync, update and status checks of the office part,
 * answered from the data of stubs/data/office.
 * Tables (login.xml): "user" (userguid, loginid, password = upper-case SHA-1, displayname, ouguid, title, sex, mobile,
 * telephoneoffice, telephonehome, email, fax, qqnumber, ntxextnumber, description, py), "dept" (ouguid, ouname,
 * parentguid), "device" (deviceid, loginid, status: approved / pending / refused) and "session" (userguid, deviceid),
 * one row per user, the device it last logged in from.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficeLogin {
	private final OfficeServer s;
	private final Store store;

	public OfficeLogin(OfficeServer s) {
		this.s = s;
		this.store = s.store();
		s.request("loginCheck", this::login);
		s.request("MobileOARegist", this::register);
		s.request("ChangeLoginStatus", r -> {
			Map<String, String> session = store.first("session", "userguid", r.get("param1"));
			return session != null && !session.get("deviceid").equals(r.get("param2")) ? "ANOTHER_DEVICE_LOGIN" : "LOGIN_STATUS_UPDATED";
		});
		s.request("CheckConnectionAndGetInfo", r -> {
			String u = r.get("userguid");
			return "responseinfo_success<allmailnums>" + unreadMail(u) + "</allmailnums><allarchivenums>"
					+ openArchives(u) + "</allarchivenums>";
		});
		s.request("GetDSUserAndOuNums", r -> "<allusernums>" + store.table("user").size() + "</allusernums><allounums>"
				+ store.table("dept").size() + "</allounums><serverDate>"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</serverDate>");
		s.request("DSUsersPagingFileFull", r -> syncFile("users", r, this::userXml));
		s.request("DSUsersPagingFile", r -> syncFile("users", r, this::userXml));
		s.request("DSDeptsPagingFile", r -> syncFile("depts", r, d -> "<ou>" + tag("og", d.get("ouguid"))
				+ tag("on", d.get("ouname")) + tag("pg", d.get("parentguid")) + "</ou>"));
	}

	private String login(OfficeServer.Request r) {
		Map<String, String> user = store.first("user", "loginid", r.get("param1"));
		if (user == null || !user.get("password").equals(r.get("param2"))) {
			return "responseinfo_failure";
		}
		String device = r.get("param4");
		if ("1".equals(r.get("param5"))) {
			Map<String, String> d = device(device, user.get("loginid"));
			if (d == null) {
				return "Register_Error";
			} else if ("pending".equals(d.get("status"))) {
				return "Register_ShenHeZhong";
			} else if (!"approved".equals(d.get("status"))) {
				return "Register_ShenHeFailure";
			}
		}
		synchronized (store) {
			Map<String, String> session = store.first("session", "userguid", user.get("userguid"));
			if (session == null) {
				session = new LinkedHashMap<>();
				session.put("userguid", user.get("userguid"));
				store.insert("session", session);
			}
			session.put("deviceid", device);
		}
		return "responseinfo_success" + tag("userguid", user.get("userguid")) + tag("displayname", user.get("displayname"))
				+ tag("unreadMainNums", "" + unreadMail(user.get("userguid")));
	}

	private String register(OfficeServer.Request r) {
		Map<String, String> user = store.first("user", "loginid", r.get("param1"));
		if (user == null || !user.get("password").equals(r.get("param2"))) {
			return "Regist_Failure";
		}
		synchronized (store) {
			if (device(r.get("param3"), user.get("loginid")) != null) {
				return "Regist_Already_Exist";
			}
			Map<String, String> d = new LinkedHashMap<>();
			d.put("deviceid", r.get("param3"));
			d.put("loginid", user.get("loginid"));
			d.put("status", "pending");
			store.insert("device", d);
		}
		return "Regist_Sending";
	}

	private Map<String, String> device(String deviceid, String loginid) {
		List<Map<String, String>> d = store.select("device", x -> deviceid.equals(x.get("deviceid")) && loginid.equals(x.get("loginid")));
		return d.isEmpty() ? null : d.get(0);
	}

	private String userXml(Map<String, String> u) {
		return "<user>" + tag("ug", u.get("userguid")) + tag("loginid", u.get("loginid")) + tag("og", u.get("ouguid"))
				+ tag("dn", u.get("displayname")) + tag("title", u.get("title")) + tag("telephoneoffice", u.get("telephoneoffice"))
				+ tag("mobile", u.get("mobile")) + tag("email", u.get("email")) + tag("description", u.get("description"))
				+ tag("telephonehome", u.get("telephonehome")) + tag("fax", u.get("fax")) + tag("sex", u.get("sex"))
				+ tag("qqnumber", u.get("qqnumber")) + tag("ntxextnumber", u.get("ntxextnumber")) + tag("py", u.get("py"))
				+ "</user>";
	}

	/** Writes one page of a table as a file under the static files and answers its path below interfacename. */
	private String syncFile(String what, OfficeServer.Request r, java.util.function.Function<Map<String, String>, String> row) {
		List<Map<String, String>> rows = Store.page(store.table(what.equals("users") ? "user" : "dept"),
				StubServer.num(r.get("showpageindex"), 1), StubServer.num(r.get("pagenum"), 5000));
		StringBuilder sb = new StringBuilder("<" + what + ">");
		rows.forEach(x -> sb.append(row.apply(x)));
		sb.append("</").append(what).append(">");
		String name = what + "_" + r.get("showpageindex") + ".xml";
		s.keep(OfficeServer.SEAM.split("/")[1] + "/ds", name, sb.toString().getBytes(StandardCharsets.UTF_8));
		return "ds/" + name;
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + StubServer.esc(value == null ? "" : value) + "</" + name + ">";
	}

	/** Unread mail of a user: rows of "inbox" with its userguid and status 0. */
	private int unreadMail(String userguid) {
		return store.select("inbox", r -> userguid.equals(r.get("userguid")) && "0".equals(r.get("status"))).size();
	}

	/** Documents waiting for a user: rows of "archive" whose handlers name it. */
	private int openArchives(String userguid) {
		return store.select("archive", r -> java.util.Arrays.asList(r.getOrDefault("handlers", "").split(";")).contains(userguid)).size();
	}
}
