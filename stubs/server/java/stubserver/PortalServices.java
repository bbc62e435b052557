/*
 * Replacement portal service (stubs/, not part of the app): the methods of public services,
 * answered from the data of stubs/data/portal.
 * GetSubCategory lists the children of CateNum from the table "category" (rows CateNum, CateName,
 * ParentNum and any further fields), at most "rows" of them; IsLeaf is "1" for a category that has
 * no children. A known category without children gets a reply without CateList.
 * The services' information items are rows of the shared table "info" (GetInfoList of PortalServer).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServices {
	public PortalServices(PortalServer s) {
		Store store = s.store();
		s.method("GetSubCategory", p -> {
			String parent = p.getOrDefault("CateNum", "").trim();
			if (store.first("category", "CateNum", parent) == null) {
				return StubServer.fail("分类不存在：" + parent);
			}
			List<Map<String, String>> children = store.select("category", r -> parent.equals(r.get("ParentNum")));
			if (children.isEmpty()) {
				return StubServer.ok("");
			}
			StringBuilder sb = new StringBuilder("<CateList>");
			for (Map<String, String> c : Store.page(children, 1, StubServer.num(p.get("rows"), 100))) {
				Map<String, String> row = new LinkedHashMap<>(c);
				row.remove("ParentNum");
				String num = c.get("CateNum");
				row.put("IsLeaf", store.select("category", r -> num.equals(r.get("ParentNum"))).isEmpty() ? "1" : "0");
				sb.append("<Cate>").append(StubServer.elements(row)).append("</Cate>");
			}
			return StubServer.ok(sb.append("</CateList>").toString());
		});
	}
}
