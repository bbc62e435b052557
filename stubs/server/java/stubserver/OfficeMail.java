/*
 * Replacement office server (stubs/, not part of the app): the requests of mail,
 * answered from the data of stubs/data/office.
 * Tables (mail.xml): "mail", one row per mail sent (guid = the sender's mailguid, senderguid, sendername, title,
 * content, time, sjrnames, sjrguids, csrnames, csrguids, hasattach; readby = recipients who read it before the
 * server started), "inbox", one row per recipient (guid, mailguid, userguid, status 0 unread / 1 read, task 1 when
 * turned into a task mail), made when a mail is delivered, and "mailattach" (mailguid, attachfilename, url below
 * the office's static files, path = url under /mobileoa). Users come from the "user" table.
 */
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OfficeMail {
	private final OfficeServer s;
	private final Store store;

	public OfficeMail(OfficeServer s) {
		this.s = s;
		this.store = s.store();
		for (Map<String, String> mail : store.table("mail")) {
			for (String k : new String[] { "content", "sjrnames", "sjrguids", "csrnames", "csrguids", "hasattach" }) {
				mail.putIfAbsent(k, "");
			}
			deliver(mail);
		}
		s.request("GetWDMailNums", r -> "<count>" + unread(r.get("userguid")) + "</count>");
		s.request("getMailList", this::inbox);
		s.request("GetSendMailList", this::sent);
		s.request("GetMailContent", this::content);
		s.request("SendMailNoAttach", this::send);
		s.request("SendMailWithAttach", this::send);
		s.request("MailGetSignInfo", this::signInfo);
		s.request("Switch2TaskMail", r -> {
			Map<String, String> in = store.first("inbox", "guid", r.get("param1"));
			if (in == null) {
				return "<result>failure</result>";
			}
			in.put("task", "1");
			return "<result>success</result>";
		});
	}

	private int unread(String userguid) {
		return store.select("inbox", r -> userguid.equals(r.get("userguid")) && "0".equals(r.get("status"))).size();
	}

	/** One inbox row for every recipient and copy recipient. */
	private void deliver(Map<String, String> mail) {
		List<String> readby = Arrays.asList(mail.getOrDefault("readby", "").split(";"));
		for (String u : guids(mail.get("sjrguids") + ";" + mail.get("csrguids"))) {
			Map<String, String> in = new LinkedHashMap<>();
			in.put("guid", UUID.randomUUID().toString());
			in.put("mailguid", mail.get("guid"));
			in.put("userguid", u);
			in.put("status", readby.contains(u) ? "1" : "0");
			in.put("task", "0");
			store.insert("inbox", in);
		}
	}

	private static List<String> guids(String list) {
		List<String> out = new ArrayList<>();
		for (String g : list.split(";")) {
			if (!g.trim().isEmpty() && !"null".equals(g) && !out.contains(g.trim())) {
				out.add(g.trim());
			}
		}
		return out;
	}

	/** The filters param4..7 (date from, date to, title, sender or receiver name) and the newest first. */
	private static boolean matches(Map<String, String> mail, OfficeServer.Request r, String names) {
		String day = mail.get("time").substring(0, 10);
		return (r.get("param4").isEmpty() || day.compareTo(r.get("param4")) >= 0)
				&& (r.get("param5").isEmpty() || day.compareTo(r.get("param5")) <= 0)
				&& mail.get("title").contains(r.get("param6")) && names.contains(r.get("param7"));
	}

	private String list(List<String> rows, OfficeServer.Request r) {
		List<String> page = Store.page(rows, StubServer.num(r.get("pagenum"), 1), StubServer.num(r.get("shownum"), 20));
		return "<allnum>" + rows.size() + "</allnum><getmails>" + String.join("", page) + "</getmails>";
	}

	private List<Map<String, String>> newestFirst(List<Map<String, String>> rows, String timeOf) {
		rows.sort((a, b) -> mailOf(b, timeOf).get("time").compareTo(mailOf(a, timeOf).get("time")));
		return rows;
	}

	private Map<String, String> mailOf(Map<String, String> row, String key) {
		return key == null ? row : store.first("mail", "guid", row.get(key));
	}

	private String inbox(OfficeServer.Request r) {
		List<String> rows = new ArrayList<>();
		for (Map<String, String> in : newestFirst(store.select("inbox", x -> r.get("userguid").equals(x.get("userguid"))), "mailguid")) {
			Map<String, String> mail = mailOf(in, "mailguid");
			if (matches(mail, r, mail.get("sendername"))) {
				rows.add("<mail>" + StubServer.elements(Map.of("guid", in.get("guid"), "title", mail.get("title"), "msgFrom",
						mail.get("sendername"), "time", mail.get("time"), "status", in.get("status"), "attachment",
						mail.get("hasattach")), "guid", "title", "msgFrom", "time", "status", "attachment") + "</mail>");
			}
		}
		return list(rows, r);
	}

	private String sent(OfficeServer.Request r) {
		List<String> rows = new ArrayList<>();
		for (Map<String, String> mail : newestFirst(store.select("mail", x -> r.get("userguid").equals(x.get("senderguid"))), null)) {
			String to = mail.get("sjrnames") + ";" + mail.get("csrnames");
			if (matches(mail, r, to)) {
				boolean allRead = store.select("inbox", x -> mail.get("guid").equals(x.get("mailguid")) && "0".equals(x.get("status"))).isEmpty();
				rows.add("<mail>" + StubServer.elements(Map.of("guid", mail.get("guid"), "title", mail.get("title"), "msgto",
						mail.get("sjrnames"), "time", mail.get("time"), "status", allRead ? "1" : "0", "hasattach",
						mail.get("hasattach"), "outmailguid", mail.get("guid")), "guid", "title", "msgto", "time", "status",
						"hasattach", "outmailguid") + "</mail>");
			}
		}
		return list(rows, r);
	}

	/** An inbox guid (reading marks it read) or a sent mail's guid. */
	private String content(OfficeServer.Request r) {
		Map<String, String> in = store.first("inbox", "guid", r.get("mailguid"));
		Map<String, String> mail = store.first("mail", "guid", in == null ? r.get("mailguid") : in.get("mailguid"));
		if (mail == null) {
			return "<ERR>INTERFACE_ERR</ERR>";
		}
		if (in != null) {
			in.put("status", "1");
		}
		StringBuilder attaches = new StringBuilder("<attaches>");
		for (Map<String, String> a : store.select("mailattach", x -> mail.get("guid").equals(x.get("mailguid")))) {
			attaches.append("<attach>").append(StubServer.elements(a, "attachfilename", "url")).append("</attach>");
		}
		return "<sendtime>" + mail.get("time") + "</sendtime><zhusongnames>" + mail.get("sjrnames") + "</zhusongnames><chaosongnames>"
				+ mail.get("csrnames") + "</chaosongnames><mailsenderguid>" + mail.get("senderguid") + "</mailsenderguid><CliengGuid>"
				+ mail.get("guid") + "</CliengGuid><neettaskmonitor>" + (in == null ? "1" : in.get("task"))
				+ "</neettaskmonitor>" + attaches + "</attaches><contents>" + mail.get("content") + "</contents>";
	}

	private String send(OfficeServer.Request r) {
		Map<String, String> sender = store.first("user", "userguid", r.get("userguid"));
		if (sender == null || r.get("mailguid").isEmpty() || guids(r.get("sjrguids")).isEmpty()) {
			return "responseinfo_failure";
		}
		Map<String, String> mail = new LinkedHashMap<>();
		mail.put("guid", r.get("mailguid"));
		mail.put("senderguid", sender.get("userguid"));
		mail.put("sendername", sender.get("displayname"));
		for (String k : new String[] { "title", "content" }) {
			mail.put(k, r.get("mail" + k));
		}
		mail.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String k : new String[] { "sjrnames", "sjrguids", "csrnames", "csrguids" }) {
			mail.put(k, r.get(k));
		}
		synchronized (store) {
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				attach(mail, r.fileNames.get(f.getKey()), f.getValue());
			}
			Map<String, String> original = store.first("mail", "guid", r.get("zfmailguid"));
			if (original != null && "1".equals(r.get("hasattach"))) {
				for (Map<String, String> a : store.select("mailattach", x -> original.get("guid").equals(x.get("mailguid")))) {
					Map<String, String> copy = new LinkedHashMap<>(a);
					copy.put("mailguid", mail.get("guid"));
					store.insert("mailattach", copy);
				}
			}
			mail.put("hasattach", store.first("mailattach", "mailguid", mail.get("guid")) == null ? "0" : "1");
			store.insert("mail", mail);
			deliver(mail);
		}
		return "responseinfo_success";
	}

	/** Keeps the file under the static files: /mobileoa/mailsent/<mailguid>/<name>, fetched at the url /mailsent/... */
	private void attach(Map<String, String> mail, String name, byte[] bytes) {
		String path = s.keep("mobileoa/mailsent/" + mail.get("guid"), name, bytes);
		Map<String, String> a = new LinkedHashMap<>();
		a.put("mailguid", mail.get("guid"));
		a.put("attachfilename", name);
		a.put("url", "/mailsent/" + mail.get("guid") + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		a.put("path", path);
		store.insert("mailattach", a);
	}

	private String signInfo(OfficeServer.Request r) {
		StringBuilder sb = new StringBuilder("<signs>");
		for (Map<String, String> in : store.select("inbox", x -> r.get("param1").equals(x.get("mailguid")))) {
			Map<String, String> user = store.first("user", "userguid", in.get("userguid"));
			sb.append("<sign>").append(StubServer.elements(Map.of("userguid", in.get("userguid"), "displayname",
					user == null ? in.get("userguid") : user.get("displayname"), "haveread", in.get("status")),
					"userguid", "displayname", "haveread")).append("</sign>");
		}
		return sb.append("</signs>").toString();
	}
}
