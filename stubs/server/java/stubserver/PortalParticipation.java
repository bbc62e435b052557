/*
 * Replacement portal service (stubs/, not part of the app): the methods of public participation,
 * answered from the data of stubs/data/portal (gzcy.xml): consultation types and bodies, leader
 * mailboxes, contribution columns, and each user's consultations, letters and contributions
 * (seeded ones with their replies, and those the app sends, kept under the sender's LoginID).
 * Success replies carry <sucess>1</sucess>, as the app looks for "sucess"; failures a Description.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalParticipation {
	private final PortalServer s;

	public PortalParticipation(PortalServer s) {
		this.s = s;
		s.method("GetGzjdboxguid", p -> list("OUList", s.store().table("gzcy_box"), "BoxGuid", "BoxName"));
		s.method("GetGzjdZf", p -> bodies("OUList", "zf"));
		s.method("GetGzjdZq", p -> bodies("OuList", "zq"));
		s.method("GetGzjdQt", p -> bodies("OuList", "qt"));
		s.method("GetLdsjZf", p -> mailboxes("sj"));
		s.method("GetLdQzZf", p -> mailboxes("qz"));
		s.method("GetLdBmZf", p -> mailboxes("bm"));
		s.method("GetLdZqZf", p -> mailboxes("zq"));
		s.method("GetXxsbCategory", p -> list("CateList", s.store().table("gzcy_cate"), "CateNum", "CateName", "IsLeaf"));

		s.method("AddGzjdConsult", p -> {
			Map<String, String> box = s.store().first("gzcy_box", "BoxGuid", p.get("BoxGuid"));
			Map<String, String> ou = s.store().first("gzcy_ou", "ouCode", p.get("Deptcode"));
			String missing = missing(p, "title", "content", "tel");
			if (missing != null || box == null || ou == null) {
				return StubServer.fail(missing != null ? missing : box == null ? "请选择咨询类型" : "请选择受理单位");
			}
			Map<String, String> row = submission(p, "historyguid");
			row.put("type", box.get("BoxName"));
			row.put("ouname", ou.get("ouName"));
			row.put("tel", p.get("tel"));
			s.store().insert("gzcy_consult", row);
			return StubServer.ok("<sucess>1</sucess>");
		});
		s.method("AddLDConsult", p -> {
			Map<String, String> box = s.store().first("gzcy_mailbox", "ouCode", p.get("BoxGuid"));
			String missing = missing(p, "title", "content", "tel");
			if (missing != null || box == null) {
				return StubServer.fail(missing != null ? missing : "请选择信箱");
			}
			Map<String, String> row = submission(p, "historyguid");
			row.put("boxname", box.get("ouName"));
			row.put("pubonweb", p.getOrDefault("pubonweb", "false"));
			row.put("tel", p.get("tel"));
			s.store().insert("gzcy_letter", row);
			return StubServer.ok("<sucess>1</sucess>");
		});
		s.method("AddSbInfo", p -> {
			Map<String, String> cate = s.store().first("gzcy_cate", "CateNum", p.get("categorynum"));
			String missing = missing(p, "title", "content");
			if (missing != null || cate == null) {
				return StubServer.fail(missing != null ? missing : "请选择栏目");
			}
			Map<String, String> row = submission(p, "InfoID");
			row.put("infocontent", row.remove("Content"));
			row.put("categorynum", p.get("categorynum"));
			row.put("InfoStatusCode", "待审核");
			row.put("imagestream", p.getOrDefault("imagestream", ""));
			s.store().insert("gzcy_contrib", row);
			return StubServer.ok("<sucess>1</sucess>");
		});

		s.method("GzjdInfolist", p -> mine("GzjdList", "gzcy_consult", p, "historyguid", "title", "type", "postdate", "replytype"));
		s.method("GzjdInfoDetail", p -> one("GzjdList", "gzcy_consult", "historyguid", p,
				"title", "Content", "postdate", "ouname", "reply", "replydate"));
		s.method("LdxxInfolist", p -> mine("LdxxList", "gzcy_letter", p, "historyguid", "title", "postdate", "replytype"));
		s.method("LdxxInfoDetail", p -> one("LdxxList", "gzcy_letter", "historyguid", p,
				"title", "boxname", "Content", "postdate", "reply", "replydate"));
		s.method("XxsbInfolist", p -> mine("SbxxList", "gzcy_contrib", p, "InfoID", "title", "postdate", "InfoStatusCode"));
		s.method("XxsbInfoDetail", p -> one("XxsbList", "gzcy_contrib", "InfoID", p, "title", "infocontent", "postdate"));
	}

	/** Rows of a table as items of one wrapper element. */
	private static String list(String wrapper, List<Map<String, String>> rows, String... fields) {
		StringBuilder sb = new StringBuilder("<" + wrapper + ">");
		for (Map<String, String> r : rows) {
			sb.append("<Item>").append(StubServer.elements(r, fields)).append("</Item>");
		}
		return StubServer.ok(sb.append("</").append(wrapper).append(">").toString());
	}

	private String bodies(String wrapper, String kind) {
		return list(wrapper, s.store().select("gzcy_ou", r -> kind.equals(r.get("kind"))), "ouName", "ouCode");
	}

	/** Mailboxes of one kind; a photo path on this server becomes a full address. */
	private String mailboxes(String kind) {
		List<Map<String, String>> rows = s.store().select("gzcy_mailbox", r -> kind.equals(r.get("kind")));
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> r = new LinkedHashMap<>(rows.get(i));
			r.computeIfPresent("ImgUrl", (k, v) -> v.startsWith("/") ? s.base() + v : v);
			rows.set(i, r);
		}
		return list("OUList", rows, "ouName", "ouCode", "Duty", "ImgUrl", "Description");
	}

	private static String missing(Map<String, String> p, String... fields) {
		for (String f : fields) {
			if (p.getOrDefault(f, "").trim().isEmpty()) {
				return f + "不能为空";
			}
		}
		return p.getOrDefault("LoginID", "").trim().isEmpty() || "null".equals(p.get("LoginID")) ? "请先登录" : null;
	}

	/** A new stored submission: its key, the sender, title, text, date and a pending reply. */
	private static Map<String, String> submission(Map<String, String> p, String key) {
		Map<String, String> row = new LinkedHashMap<>();
		// Keys are fresh random UUIDs, so the same submission sent twice is stored twice; no
		// method of this class ever changes reply, replydate or replytype after insertion, so an
		// item the app sends stays 未回复 for good.
		row.put(key, UUID.randomUUID().toString());
		row.put("LoginID", p.get("LoginID"));
		row.put("Postname", p.getOrDefault("Postname", ""));
		row.put("title", p.get("title"));
		row.put("Content", p.get("content"));
		row.put("postdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		row.put("replytype", "未回复");
		row.put("reply", "");
		row.put("replydate", "");
		return row;
	}

	/** This user's submissions, newest first. */
	private String mine(String wrapper, String table, Map<String, String> p, String... fields) {
		List<Map<String, String>> rows = s.store().select(table, r -> r.get("LoginID").equals(p.get("LoginID")));
		java.util.Collections.reverse(rows);
		return list(wrapper, rows, fields);
	}

	private String one(String wrapper, String table, String key, Map<String, String> p, String... fields) {
		Map<String, String> row = s.store().first(table, key, p.get(key));
		return row == null ? StubServer.fail("信息不存在") : list(wrapper, List.of(row), fields);
	}
}
