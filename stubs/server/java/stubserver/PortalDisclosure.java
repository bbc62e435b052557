/*
 * Replacement portal service (stubs/, not part of the app): the methods of information disclosure,
 * answered from the data of stubs/data/portal (xxgk.xml): documents are rows of the table "info",
 * leadership bodies, leaders and the departments' categories rows of "category" (children by
 * ParentNum), the leaders' photos and résumés rows of "leader", the departments rows of "dept".
 */
package stubserver;

import java.util.List;
import java.util.Map;

public class PortalDisclosure {
	public PortalDisclosure(PortalServer s) {
		Store store = s.store();
		s.method("GetXXgkInfoList", p -> {
			List<Map<String, String>> rows = store.select("info", r -> String.valueOf(p.get("CateNum")).equals(r.get("CategoryNum")));
			return StubServer.ok(PortalServer.infoList(Store.page(rows, StubServer.num(p.get("CurrentPageIndex"), 0) + 1,
					StubServer.num(p.get("PageSize"), 15))));
		});
		s.method("GetXXgkInfoDetailMobile", p -> document(store.first("info", "InfoID", p.get("InfoID"))));
		// the single document of a category (the disclosure guide)
		s.method("GetXXgkInfoDetailMobileSingle", p -> document(store.first("info", "CategoryNum", p.get("Categorynum"))));
		// GetSubCategory, which lists a leadership body's leaders, is PortalServices' (table "category").
		// The app drops the last 7 characters of UserArea before reading the items: <Dept/> is those 7.
		s.method("GetXXgkSubDept", p -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> d : store.select("dept", r -> String.valueOf(p.get("deptcode")).equals(r.get("Group")))) {
				sb.append("<Info>").append(StubServer.elements(d, "DeptCode", "DeptName")).append("</Info>");
			}
			return StubServer.ok(sb + "<Dept/>");
		});
		// The app puts the opening <CateList> in front of UserArea itself: only the closing tag is sent.
		s.method("GetXXgkDeptSubCategory", p -> {
			List<Map<String, String>> cats = children(store, p.getOrDefault("deptcode", ""));
			if (cats.isEmpty()) {
				return StubServer.fail("该部门暂无公开目录");
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : cats) {
				sb.append("<Cate>").append(StubServer.elements(c, "CateName", "CateNum")).append("</Cate>");
			}
			return StubServer.ok(sb + "</CateList>");
		});
		s.method("GetLdPic", p -> {
			Map<String, String> l = store.first("leader", "CateNum", p.get("categorynum"));
			return l == null ? StubServer.fail("无此领导") : StubServer.ok("<url>" + s.base() + l.get("Photo") + "</url>");
		});
		s.method("GetInfoLDDetail", p -> {
			Map<String, String> l = store.first("leader", "CateNum", p.get("categorynum"));
			return l == null ? StubServer.fail("无此领导") : StubServer.ok("<Detail><![CDATA[" + l.get("Detail") + "]]></Detail>");
		});
	}

	private static List<Map<String, String>> children(Store store, String parent) {
		return store.select("category", r -> parent.equals(r.get("ParentNum")));
	}

	private static String document(Map<String, String> info) {
		return info == null ? StubServer.fail("信息不存在")
				: StubServer.ok(PortalServer.infoDetail(info)
						+ StubServer.elements(info, "Identifier", "PublisherName", "lbl_Keywords", "DocumentNumber"));
	}
}
