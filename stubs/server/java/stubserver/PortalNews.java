/*
 * Replacement portal service (stubs/, not part of the app): the methods of the news tab,
 * answered from the data of stubs/data/portal (news.xml: the "info" rows of the news
 * categories, the head news with their pictures, the video items, and the table "dzcategory"
 * of the categories a user may add as own tabs, open="0" meaning closed by the site).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class PortalNews {
	public PortalNews(PortalServer s) {
		Store store = s.store();
		s.method("GetDzCategory", p -> {
			StringBuilder sb = new StringBuilder("<CateList>");
			for (Map<String, String> c : store.select("dzcategory", c -> !"0".equals(c.get("open")))) {
				sb.append("<Cate>").append(StubServer.elements(c, "CateNum", "CateName")).append("</Cate>");
			}
			return StubServer.ok(sb.append("</CateList>").toString());
		});
		s.method("GetInfoListDz", p -> {
			Map<String, String> cate = store.first("dzcategory", "CateNum", p.get("CateNum"));
			if (cate == null || "0".equals(cate.get("open"))) {
				return StubServer.ok("<sucess>0</sucess>");
			}
			List<Map<String, String>> rows = PortalHome.newest(store.select("info", r -> cate.get("CateNum").equals(r.get("CategoryNum"))), "InfoDate");
			return StubServer.ok("<sucess>1</sucess>" + PortalServer.infoList(
					Store.page(rows, StubServer.num(p.get("CurrentPageIndex"), 0) + 1, StubServer.num(p.get("PageSize"), 15))));
		});
		s.method("GetInfoHeadPic", p -> {
			Map<String, String> info = store.first("info", "HeadNewsAttachGuid", p.get("HeadNewsAttachGuid"));
			File pic = info == null || info.get("HeadPic") == null ? null : new File(s.files, info.get("HeadPic"));
			if (pic == null || !pic.isFile()) {
				return StubServer.fail("图片不存在");
			}
			try {
				String data = Base64.getEncoder().encodeToString(Files.readAllBytes(pic.toPath()));
				return StubServer.ok("<Pic><AttContent>" + data + "</AttContent><InfoID>" + info.get("InfoID") + "</InfoID></Pic>");
			} catch (IOException e) {
				return StubServer.fail("图片读取失败");
			}
		});
		s.method("GetInfoDetail_Sp", p -> {
			Map<String, String> info = p.containsKey("Categorynum") ? store.first("info", "CategoryNum", p.get("Categorynum"))
					: store.first("info", "InfoID", p.get("InfoID"));
			if (info == null || info.get("VideoUrl") == null) {
				return StubServer.fail("视频不存在");
			}
			return StubServer.ok("<title>" + StubServer.esc(info.get("Title")) + "</title><VideoUrl>" + s.base() + info.get("VideoUrl") + "</VideoUrl>");
		});
	}
}
