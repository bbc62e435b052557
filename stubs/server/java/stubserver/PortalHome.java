/*
 * Replacement portal service (stubs/, not part of the app): the methods of the older portal home SHHP_MainView
 * and its screens (badge counts, full-text search, disclosure, interviews, service guide), answered from the data
 * of stubs/data/portal (shhp.xml).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class PortalHome {
	private final Store store;

	public PortalHome(PortalServer s) {
		store = s.store();
		// items of the four badges newer than the dates the home last stored
		s.method("GetCategoryInfoCount", p -> "<CategoryCount1>" + newer("info", "002001", "InfoDate", p.get("Dt1"))
				+ "</CategoryCount1><CategoryCount2>" + newer("info", "028", "InfoDate", p.get("Dt2"))
				+ "</CategoryCount2><CategoryCount3>" + newer("info", "031", "InfoDate", p.get("Dt3"))
				+ "</CategoryCount3><CategoryCount4>" + newer("zxft", null, "StartDate", p.get("Dt4")) + "</CategoryCount4>");
		s.method("getFullTextData", p -> {
			String key = p.getOrDefault("keyword", "");
			List<String> hits = new ArrayList<>();
			for (Map<String, String> r : store.select("info", r -> found(r, key, "Title", "Content"))) {
				String cat = "";
				for (Map<String, String> c : store.table("searchcategory")) {
					cat = r.get("CategoryNum").startsWith(c.get("prefix")) ? c.get("name") : cat;
				}
				hits.add(hit(r.get("InfoID"), r.get("Title"), s.base() + "/shhp/infodetail/", r.get("InfoDate"), cat,
						r.get("CategoryNum"), r.getOrDefault("Content", "")));
			}
			for (Map<String, String> r : store.select("zxft", r -> found(r, key, "MeetingName", "JiaBinNameList"))) {
				hits.add(hit(r.get("MeetingGuid"), r.get("MeetingName"), s.base() + "/shhp/zxft/", r.get("StartDate"), "在线访谈",
						"zxft", r.get("JiaBinNameList")));
			}
			List<String> page = Store.page(hits, StubServer.num(p.get("firstIndex"), 1), StubServer.num(p.get("pageSizeIndex"), 15));
			return "<totalrecords>" + String.join("", page) + "</totalrecords>";
		});
		s.method("DownloadInfoList_Zxxxgk", p -> success(list(newest(store.select("info", r -> r.get("CategoryNum").startsWith("031")
				&& r.get("Title").contains(p.getOrDefault("Title", ""))), "InfoDate"), p, "Title", "InfoID", "InfoDate")));
		s.method("DownloadInfoList_Zxft", p -> success(list(newest(store.select("zxft", r -> r.get("MeetingName")
				.contains(p.getOrDefault("Title", ""))), "StartDate"), p, "MeetingGuid", "MeetingName", "StartDate", "StartTime", "EndTime",
				"JiaBinNameList")));
		s.method("GetFile_Zxft", p -> {
			Map<String, String> m = store.first("zxft", "MeetingGuid", p.get("MeetingGuid"));
			String pic = m == null ? null : file(s, m.get("Pic"));
			return pic == null ? StubServer.fail("图片不存在") : "<fileContent>" + pic + "</fileContent>";
		});
		s.method("DownloadInfoList_ZxftContentIOS", p -> success(items(store.select("zxftcontent",
				r -> r.get("Meetingguid").equals(p.get("Meetingguid"))), "Hander", "HandleDate", "HandleContent")));
		s.method("DownloadInfoList_ZxftAskAnswer", p -> success(items(store.select("zxftask",
				r -> r.get("Meetingguid").equals(p.get("Meetingguid"))), "PostName", "AskContent", "PostDate", "AnswerContent")));
		// a category without children answers without InfoList: the app then opens its units
		s.method("DownloadOneLevelWebCategory", p -> {
			List<Map<String, String>> rows = store.select("webcategory", r -> r.get("Parent").equals(p.get("ParentCategoryID")));
			return success(rows.isEmpty() ? "" : items(rows, "CategoryNum", "CategoryName"));
		});
		s.method("GetInfoExtendByCategoryNum", p -> success(list(store.select("unit",
				r -> r.get("CategoryNum").equals(p.get("CategoryNum"))), p, "单位名称", "单位地址", "服务电话")));
	}

	/** A file of the data folder in Base64, or null. */
	private static String file(PortalServer s, String path) {
		try {
			return path == null ? null : Base64.getEncoder().encodeToString(Files.readAllBytes(new File(s.files, path).toPath()));
		} catch (IOException e) {
			return null;
		}
	}

	/** How many rows of a table (of one category prefix) are dated after the given date; no date counts all. */
	private int newer(String table, String prefix, String field, String since) {
		String from = day(since);
		return store.select(table, r -> (prefix == null || r.get("CategoryNum").startsWith(prefix))
				&& day(r.get(field)).compareTo(from) > 0).size();
	}

	/** Rows newest first by a date field, as a news service lists them. */
	static List<Map<String, String>> newest(List<Map<String, String>> rows, String field) {
		rows.sort(java.util.Comparator.comparing((Map<String, String> r) -> day(r.get(field))).reversed());
		return rows;
	}

	/** A date as yyyy-MM-dd HH:mm:ss, from y/M/d, y-M-d or y-M-dTH:m:s forms, for comparing. */
	private static String day(String d) {
		if (d == null || d.trim().isEmpty()) {
			return "";
		}
		String[] f = d.trim().split("[-/T :]");
		int[] n = new int[6];
		for (int i = 0; i < f.length && i < 6; i++) {
			n[i] = StubServer.num(f[i], 0);
		}
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", n[0], n[1], n[2], n[3], n[4], n[5]);
	}

	private static boolean found(Map<String, String> r, String key, String... fields) {
		for (String f : fields) {
			if (!key.isEmpty() && r.getOrDefault(f, "").contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static String hit(String guid, String title, String url, String date, String cat, String catGuid, String text) {
		return "<record><guid>" + guid + "</guid><title>" + StubServer.esc(title) + "</title><url>" + url + "</url><date>"
				+ date + "</date><categoryname>" + cat + "</categoryname><categoryguid>" + catGuid
				+ "</categoryguid><content><![CDATA[" + text + "]]></content></record>";
	}

	/** The common success reply of the older portal's methods. */
	private static String success(String userArea) {
		return "<ReturnInfo><Status>Success</Status><Description></Description></ReturnInfo><UserArea>" + userArea + "</UserArea>";
	}

	/** One page (1-based CurrentPageIndex, PageSize) of rows as InfoList items. */
	private static String list(List<Map<String, String>> rows, Map<String, String> p, String... fields) {
		return items(Store.page(rows, StubServer.num(p.get("CurrentPageIndex"), 1), StubServer.num(p.get("PageSize"), 15)), fields);
	}

	/** Rows as InfoList items; HTML fields go in CDATA. */
	private static String items(List<Map<String, String>> rows, String... fields) {
		StringBuilder sb = new StringBuilder("<InfoList>");
		for (Map<String, String> r : rows) {
			sb.append("<Info>");
			for (String f : fields) {
				String v = r.getOrDefault(f, "");
				sb.append('<').append(f).append('>').append(f.endsWith("Content") ? "<![CDATA[" + v + "]]>" : StubServer.esc(v))
						.append("</").append(f).append('>');
			}
			sb.append("</Info>");
		}
		return sb.append("</InfoList>").toString();
	}
}
