/*
 * Replacement office server (stubs/, not part of the app): the requests of documents, notices, publishing, contacts and the web-service to-do list,
 * answered from the data of stubs/data/office.
 * Documents (table archive) sit at a step with their handlers; the operations of a step (table operation) move them to
 * the next step and its handlers, leaving a record (table process). Web-service items (table wsitem) are one per
 * handler; handling one closes it and opens an item at the chosen next step (table wsflowdef) for each next handler.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OfficeDocs {
	private final Store db;

	public OfficeDocs(OfficeServer s) {
		db = s.store();
		s.request("GetArchiveList", this::archiveList);
		s.request("GetSFWenDetail", this::archiveDetail);
		s.request("getopiniontemplate", r -> "responseinfo_success" + templates(r.get("userguid")));
		s.request("getopiniontemplateWS", r -> templates(r.get("param1")));
		s.request("GongwenDealBtn", this::deal);
		s.request("GetNoticeList", this::noticeList);
		s.request("GetNoticeContent", this::noticeContent);
		s.request("GetFeedBackInfo", r -> "<feedbacks>" + rows("feedback", "infoguid", r.get("param1"), "feedback",
				"content", "postdisplayname", "postdate") + "</feedbacks>");
		s.request("informationPulish", this::publish);
		s.request("SynchroSingleContacts", r -> {
			Map<String, String> u = db.first("user", "userguid", r.get("param1"));
			return u == null ? "none" : StubServer.elements(u, "sex", "title", "telephoneoffice", "ntxextnumber", "shortmobile",
					"telephonehome", "qqnumber", "email", "description", "displayname", "mobile");
		});
		s.method("Handle_GetUnHandleList", this::wsList);
		s.method("Handle_GetArchive", this::wsArchive);
		s.method("Handle_GetAttach", this::wsAttach);
		s.method("Handle_PostAuditOpinion", this::wsPost);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String name(String userguid) {
		Map<String, String> u = db.first("user", "userguid", userguid);
		return u == null ? "" : u.get("displayname");
	}

	private static boolean among(String guids, String guid) {
		for (String g : guids.split(";")) {
			if (!g.isEmpty() && g.equals(guid)) {
				return true;
			}
		}
		return false;
	}

	/** The rows of a table whose field has the value, each as an element of the named fields. */
	private String rows(String table, String field, String value, String tag, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : db.select(table, x -> value.equals(x.get(field)))) {
			sb.append('<').append(tag).append('>').append(StubServer.elements(row, fields)).append("</").append(tag).append('>');
		}
		return sb.toString();
	}

	private String templates(String userguid) {
		return "<commons>" + rows("opinion", "owner", "", "opinion", "order", "text") + "</commons><persons>"
				+ (userguid.isEmpty() ? "" : rows("opinion", "owner", userguid, "opinion", "order", "text")) + "</persons>";
	}

	// ---- documents ----

	private String archiveList(OfficeServer.Request r) {
		String user = r.get("userguid");
		List<Map<String, String>> mine = db.select("archive", a -> among(a.get("handlers"), user));
		mine.sort(Comparator.comparing((Map<String, String> a) -> a.get("generatedate")).reversed());
		StringBuilder sb = new StringBuilder("<allnum>" + mine.size() + "</allnum><archives>");
		for (Map<String, String> a : Store.page(mine, StubServer.num(r.get("index"), 1), StubServer.num(r.get("shownum"), 15))) {
			sb.append("<archive>").append(StubServer.elements(a, "title", "messageitemguid")).append("<beizhu>")
					.append(StubServer.esc(a.get("step"))).append("</beizhu>").append(StubServer.elements(a, "generatedate"))
					.append("<tijiaoren>").append(StubServer.esc(name(a.get("sender")))).append("</tijiaoren><banliren>")
					.append(StubServer.esc(name(user))).append("</banliren>").append(StubServer.elements(a, "archiveguid", "archivetype"))
					.append("</archive>");
		}
		return sb.append("</archives>").toString();
	}

	private String archiveDetail(OfficeServer.Request r) {
		Map<String, String> a = db.first("archive", "messageitemguid", r.get("messageitemguid"));
		if (a == null || !among(a.get("handlers"), r.get("userguid"))) {
			return "<ERR>INTERFACE_ERR</ERR>";
		}
		String[] fields = "shouwen".equals(a.get("archivetype"))
				? new String[] { "title", "wenhao", "remark", "miji", "filedate", "shouwendate", "txtsubject", "baocunqx",
						"ShouWenFileNumber", "laiwendep", "txtContent" }
				: new String[] { "title", "fawenfilenumber", "fawendate", "keyword", "zhusong", "chaosong", "content",
						"chengbanbumen", "jpdguidangleimu", "baocunqixian", "huanji" };
		StringBuilder sb = new StringBuilder(StubServer.elements(a, fields));
		sb.append("<operatorGuid>").append(StubServer.esc(r.get("userguid"))).append("</operatorGuid><pviGuid>")
				.append(a.get("archiveguid")).append("</pviGuid><workItemGuid>").append(a.get("messageitemguid"))
				.append("</workItemGuid><messageItemGuid>").append(a.get("messageitemguid")).append("</messageItemGuid><operationMessage>");
		for (Map<String, String> op : db.select("operation",
				o -> o.get("archivetype").equals(a.get("archivetype")) && o.get("step").equals(a.get("step")))) {
			sb.append("<operation>").append(StubServer.elements(op, "operationGuid", "operationname", "nextActivityGuid",
					"nextActivityName", "transitionGuid", "transactors", "operateStatus", "ShowOperationPage", "ShowNextActivit"))
					.append("</operation>");
		}
		sb.append("</operationMessage><getlist>").append(rows("process", "archiveguid", a.get("archiveguid"), "process", "step",
				"dealer", "receiveDate", "readDate", "opinion", "senderName", "dealDate"));
		sb.append("</getlist><attaches>").append(rows("attach", "archiveguid", a.get("archiveguid"), "attach", "attachfilename", "url"));
		return sb.append("</attaches>").toString();
	}

	private String deal(OfficeServer.Request r) {
		synchronized (db) {
			Map<String, String> a = db.first("archive", "messageitemguid", r.get("messageitemguid"));
			String user = r.get("operatorguid");
			if (a == null || !among(a.get("handlers"), user)) {
				return "FAILURE";
			}
			Map<String, String> op = null;
			for (Map<String, String> o : db.select("operation", o -> o.get("operationGuid").equals(r.get("operationguid")))) {
				if (o.get("step").equals(a.get("step")) && o.get("archivetype").equals(a.get("archivetype"))) {
					op = o;
				}
			}
			if (op == null) {
				return "FAILURE";
			}
			List<String> next = new ArrayList<>();
			for (String g : (r.get("zhusongrenguid") + ";" + r.get("chaosongrenguid")).split(";")) {
				if (!g.isEmpty() && !next.contains(g) && db.first("user", "userguid", g) != null) {
					next.add(g);
				}
			}
			boolean last = op.get("nextActivityName").isEmpty();
			if (next.isEmpty() && !last) {
				return "FAILURE";
			}
			Map<String, String> p = new LinkedHashMap<>();
			p.put("archiveguid", a.get("archiveguid"));
			p.put("step", a.get("step"));
			p.put("dealer", name(user));
			p.put("receiveDate", a.get("generatedate"));
			p.put("readDate", a.get("generatedate"));
			p.put("opinion", r.get("handleopinion"));
			p.put("senderName", name(a.get("sender")));
			p.put("dealDate", now());
			db.insert("process", p);
			a.put("step", last ? "办结" : op.get("nextActivityName"));
			a.put("handlers", last ? "" : String.join(";", next));
			a.put("sender", user);
			a.put("generatedate", now());
			a.put("messageitemguid", UUID.randomUUID().toString());
			return "SUCCESS";
		}
	}

	// ---- notices and publishing ----

	private String noticeList(OfficeServer.Request r) {
		List<Map<String, String>> all = db.select("notice", n -> true);
		all.sort(Comparator.comparing((Map<String, String> n) -> n.get("time")).reversed());
		StringBuilder sb = new StringBuilder("<allnum>" + all.size() + "</allnum><getnotices>");
		for (Map<String, String> n : Store.page(all, StubServer.num(r.get("pagenum"), 1), StubServer.num(r.get("shownum"), 20))) {
			boolean attach = !db.select("noticeattach", x -> n.get("guid").equals(x.get("guid"))).isEmpty();
			sb.append("<notice>").append(StubServer.elements(n, "guid", "title", "sender", "time")).append("<hasattach>")
					.append(attach ? "1" : "0").append("</hasattach></notice>");
		}
		return sb.append("</getnotices>").toString();
	}

	private String noticeContent(OfficeServer.Request r) {
		Map<String, String> n = db.first("notice", "guid", r.get("guid"));
		if (n == null) {
			return "<ERR>INTERFACE_ERR</ERR>";
		}
		return "<time>" + StubServer.esc(n.get("time")) + "</time><contents>" + n.get("contents") + "</contents><attaches>"
				+ rows("noticeattach", "guid", n.get("guid"), "attach", "attachfilename", "url") + "</attaches><fkNums>"
				+ db.select("feedback", f -> n.get("guid").equals(f.get("infoguid"))).size() + "</fkNums>";
	}

	private String publish(OfficeServer.Request r) {
		if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty() || db.first("user", "userguid", r.get("userguid")) == null) {
			return "<result>failure</result>";
		}
		Map<String, String> n = new LinkedHashMap<>();
		n.put("guid", UUID.randomUUID().toString());
		n.put("title", r.get("title"));
		n.put("sender", name(r.get("userguid")));
		n.put("time", r.get("infodate") + now().substring(10));
		n.put("infotype", r.get("infotype"));
		n.put("ouguid", r.get("ouguid"));
		n.put("contents", "<p>" + StubServer.esc(r.get("content")).replace("\n", "<br/>") + "</p>");
		db.insert("notice", n);
		return "<result>success</result>";
	}

	// ---- web-service to-do list ----

	private String wsList(Map<String, String> p) {
		List<Map<String, String>> mine = db.select("wsitem", i -> i.get("UserGuid").equals(p.get("UserGuid")) && "0".equals(i.get("handled")));
		mine.sort(Comparator.comparing((Map<String, String> i) -> i.get("GenerateDate")).reversed());
		StringBuilder sb = new StringBuilder("<TotalNumCount>" + mine.size() + "</TotalNumCount><HandleList>");
		for (Map<String, String> i : Store.page(mine, StubServer.num(p.get("CurrentPageIndex"), 1), StubServer.num(p.get("PageSize"), 20))) {
			sb.append("<HandleInfo>").append(StubServer.elements(i, "Title", "ArchiveNo", "FromDispName", "GenerateDate", "FileType",
					"MessageItemGuid", "ClientIdentifier", "CanHanle")).append("</HandleInfo>");
		}
		return StubServer.ok(sb.append("</HandleList>").toString());
	}

	private Map<String, String> wsItem(Map<String, String> p) {
		Map<String, String> i = db.first("wsitem", "MessageItemGuid", p.get("MessageItemGuid"));
		return i != null && i.get("UserGuid").equals(p.get("UserGuid")) && "0".equals(i.get("handled")) ? i : null;
	}

	private String users(String guids) {
		StringBuilder sb = new StringBuilder();
		for (String g : guids.split(";")) {
			if (!g.isEmpty()) {
				sb.append("<UserInfo><UserGuid>").append(StubServer.esc(g)).append("</UserGuid><UserName>")
						.append(StubServer.esc(name(g))).append("</UserName></UserInfo>");
			}
		}
		return sb.toString();
	}

	private String wsArchive(Map<String, String> p) {
		Map<String, String> i = wsItem(p);
		if (i == null) {
			return StubServer.fail("待办不存在或已处理");
		}
		String doc = i.get("ArchiveGuid");
		StringBuilder sb = new StringBuilder("<FormInfo>");
		for (Map<String, String> f : db.select("wsfield", f -> doc.equals(f.get("ArchiveGuid")))) {
			sb.append("<FormField FieldChsName=\"").append(StubServer.esc(f.get("FieldChsName"))).append("\" FieldName=\"")
					.append(f.get("FieldName")).append("\">").append(StubServer.esc(f.get("value"))).append("</FormField>");
		}
		sb.append("</FormInfo><FlowInfoLst>").append(rows("wsflow", "ArchiveGuid", doc, "FlowInfo", "ActivityName", "ReceiveDateTime",
				"HandleDateTime", "HandleUserName", "Opinion"));
		sb.append("</FlowInfoLst><AttFileInfoLst>").append(rows("wsattach", "ArchiveGuid", doc, "AttFileInfo", "AttFileName", "AttachGuid"));
		sb.append("</AttFileInfoLst><NextStepList>");
		for (Map<String, String> s : db.select("wsflowdef", s -> s.get("FileType").equals(i.get("FileType")) && s.get("Step").equals(i.get("Step")))) {
			sb.append("<NextStepInfo>").append(StubServer.elements(s, "StepName", "StepGuid", "CanEditUser")).append("<FilterHandleUser>")
					.append(users(s.get("FilterUsers"))).append("</FilterHandleUser><DefaultHandleUser>").append(users(s.get("DefaultUsers")))
					.append("</DefaultHandleUser></NextStepInfo>");
		}
		return StubServer.ok(sb.append("</NextStepList>").toString());
	}

	private String wsAttach(Map<String, String> p) {
		Map<String, String> a = db.first("wsattach", "AttachGuid", p.get("AttachGuid"));
		if (a == null || db.select("wsitem", i -> i.get("ArchiveGuid").equals(a.get("ArchiveGuid")) && i.get("UserGuid").equals(p.get("UserGuid"))).isEmpty()) {
			return StubServer.fail("附件不存在");
		}
		byte[] bytes = a.get("content").getBytes(StandardCharsets.UTF_8);
		return StubServer.ok("<isBigFile>" + (bytes.length > 1024 * 1024 ? "1" : "0") + "</isBigFile><AttFileName>"
				+ StubServer.esc(a.get("AttFileName")) + "</AttFileName><AttContent>" + Base64.getEncoder().encodeToString(bytes) + "</AttContent>");
	}

	private String wsPost(Map<String, String> p) {
		synchronized (db) {
			Map<String, String> i = wsItem(p);
			if (i == null) {
				return StubServer.fail("待办不存在或已处理");
			}
			Map<String, String> step = null;
			for (Map<String, String> s : db.select("wsflowdef", s -> s.get("StepGuid").equals(p.get("NextStepGuid")))) {
				if (s.get("FileType").equals(i.get("FileType")) && s.get("Step").equals(i.get("Step"))) {
					step = s;
				}
			}
			if (step == null) {
				return StubServer.fail("下一步不存在");
			}
			List<String> next = new ArrayList<>();
			for (String g : p.getOrDefault("NextPersonGuid", "").split(";")) {
				if (!g.isEmpty() && !next.contains(g) && db.first("user", "userguid", g) != null
						&& (step.get("FilterUsers").isEmpty() || among(step.get("FilterUsers"), g))) {
					next.add(g);
				}
			}
			if (next.isEmpty() && !step.get("NextStep").isEmpty()) {
				return StubServer.fail("请选择下一步处理人");
			}
			String me = name(p.get("UserGuid"));
			Map<String, String> f = new LinkedHashMap<>();
			f.put("ArchiveGuid", i.get("ArchiveGuid"));
			f.put("ActivityName", i.get("Step"));
			f.put("ReceiveDateTime", i.get("GenerateDate"));
			f.put("HandleDateTime", now());
			f.put("HandleUserName", me);
			f.put("Opinion", p.getOrDefault("Opinion", ""));
			db.insert("wsflow", f);
			i.put("handled", "1");
			String title = i.get("Title").replaceFirst("^【[^】]*】", "");
			for (String g : next) {
				Map<String, String> n = new LinkedHashMap<>(i);
				n.put("Title", "【" + step.get("NextStep") + "】" + title);
				n.put("Step", step.get("NextStep"));
				n.put("UserGuid", g);
				n.put("FromDispName", me);
				n.put("GenerateDate", now());
				n.put("MessageItemGuid", UUID.randomUUID().toString());
				n.put("handled", "0");
				db.insert("wsitem", n);
			}
			return StubServer.ok("");
		}
	}
}
