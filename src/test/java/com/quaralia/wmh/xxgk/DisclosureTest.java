/*
 * Drives the information-disclosure screens, starting from the grid through the tab host into the
 * disclosure home. The tests cover its buttons, list paging and refresh, document pages with their
 * fields and links, and the drill-downs through leadership and government bodies. The helpers read
 * the HTML a detail screen loads, click a list row by its visible title and return the intent it
 * starts, and count the data rows without headers or footers.
 */
package com.quaralia.wmh.xxgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_DetailView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_LDXX_View;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_LDXX_detailedView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_MainView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_View;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_View2;

public class DisclosureTest extends AppTest {

	/**
	 * Waits until the content WebView has loaded data, so the value returned is never null.
	 */
	private static String html(Activity detail) {
		WebView web = (WebView) detail.findViewById(R.id.mycontent);
		waitFor("the document", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Builds each row and reads its text from `R.id.title`, or from `R.id.category_name` in
	 * layouts that lack it; rows with neither are skipped. It clicks the first exact match and
	 * returns the intent that click started, and it fails with an `AssertionError` when no row
	 * matches.
	 */
	private static Intent clickRow(Activity screen, int listId, String text) {
		ListView list = (ListView) screen.findViewById(listId);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			android.view.View row = a.getView(i, null, list);
			TextView t = row.findViewById(R.id.title) != null ? (TextView) row.findViewById(R.id.title)
					: (TextView) row.findViewById(R.id.category_name);
			if (t != null && text.equals(t.getText().toString())) {
				list.performItemClick(row, i, 0);
				return started(screen);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static int rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Gives 0 when no adapter is set, so the waits here all ask for a positive count.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void homeOpensTheGuideAndTheLists() {
		WMH_GPS_View grid = start(WMH_GPS_View.class);
		grid.findViewById(R.id.pic5).performClick();
		WMH_MainView host = start(WMH_MainView.class, started(grid));
		// Reads the intent behind the tab host's current tab through the shadows and starts that
		// intent as its own activity.
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		WMH_XXGK_MainView home = start(WMH_XXGK_MainView.class, tab);

		home.findViewById(R.id.xxgk_btn_gkzn).performClick();
		assertTrue(html(start(WMH_XXGK_DetailView.class, started(home))).contains("区政府信息公开指南"));

		home.findViewById(R.id.xxgk_btn_gknb).performClick();
		Intent list = started(home);
		assertEquals("001003", list.getStringExtra("cateNum"));
		WMH_XXGK_View reports = start(WMH_XXGK_View.class, list);
		// The annual report category holds a single document.
		waitFor("the annual reports", () -> rows(reports, R.id.bmfwlistview) == 1);

		home.findViewById(R.id.xxgk_zfwj).performClick();
		assertEquals("001007", started(home).getStringExtra("cateNum"));
		home.findViewById(R.id.xxgk_zfjg).performClick();
		Intent bodies = started(home);
		assertEquals(WMH_XXGK_View2.class.getName(), bodies.getComponent().getClassName());
		assertEquals("政府机构", bodies.getStringExtra("title"));
	}

	@Test
	public void listPagesRefreshesAndOpensADocument() {
		Intent in = new Intent().putExtra("cateNum", "001007").putExtra("title", "政府文件");
		WMH_XXGK_View screen = start(WMH_XXGK_View.class, in);
		ListView list = (ListView) screen.findViewById(R.id.bmfwlistview);
		waitFor("the first page", () -> rows(screen, R.id.bmfwlistview) == 15);
		// A single footer row is the "load more" entry while not every document has been shown.
		assertEquals(1, list.getFooterViewsCount());

		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer row.
		a.getView(a.getCount() - 1, null, list).performClick();
		waitFor("the second page", () -> rows(screen, R.id.bmfwlistview) == 17);
		// The footer is gone once all 17 documents fit on the list.
		assertEquals(0, list.getFooterViewsCount());

		// A click at position 0 reloads the list, dropping it back to one page of 15.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("the refreshed first page", () -> rows(screen, R.id.bmfwlistview) == 15);

		Intent doc = clickRow(screen, R.id.bmfwlistview, "关于促进消费扩容提质的若干措施");
		assertEquals("xxgk-wj03", doc.getStringExtra("infoid"));
		assertTrue(html(start(WMH_XXGK_DetailView.class, doc)).contains("区府发〔2026〕37号"));
	}

	@Test
	public void documentShowsItsFieldsAtTheChosenSizeAndFollowsLinks() {
		// The first font size name is expected to show up in the page as 22px.
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "CONTENTFONTSIZENAME", WMH_SettingView.fontsizename[0]);
		Intent in = new Intent().putExtra("infoid", "xxgk-wj01").putExtra("categorynum", "028").putExtra("title", "政府文件");
		WMH_XXGK_DetailView screen = start(WMH_XXGK_DetailView.class, in);
		String html = html(screen);
		for (String s : new String[] { "关于印发区重点工作分工方案的通知", "发布时间: 2026-06-29", "索引号：  QX-001007-wj01",
				"发布机构：区政府办公室", "信息分类：政府文件", "文号：区府发〔2026〕39号", "font-size:22px" }) {
			assertTrue(s, html.contains(s));
		}

		// The link is taken from the `href` of the HTML, where `&` is escaped as `&amp;`, so it is
		// turned back before the URL is handed to the client.
		Matcher link = Pattern.compile("href=\"(aurl:[^\"]+)\"").matcher(html);
		assertTrue(link.find());
		WebView web = (WebView) screen.findViewById(R.id.mycontent);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		Intent next = started(screen);
		assertEquals("xxgk-wj02", next.getStringExtra("infoid"));
		assertTrue(html(start(WMH_XXGK_DetailView.class, next)).contains("关于加强城市精细化管理的实施意见"));
	}

	@Test
	public void aLeadershipBodyListsItsLeadersWithPhotoAndResume() {
		WMH_XXGK_View2 bodies = start(WMH_XXGK_View2.class, new Intent().putExtra("cateNum", "001004").putExtra("title", "领导信息"));
		WMH_XXGK_LDXX_View leaders = start(WMH_XXGK_LDXX_View.class, clickRow(bodies, R.id.bmfwlistview, "区委"));
		waitFor("the leaders", () -> rows(leaders, R.id.lv_bmldxx) == 2);

		WMH_XXGK_LDXX_detailedView leader = start(WMH_XXGK_LDXX_detailedView.class, clickRow(leaders, R.id.lv_bmldxx, "周 敏"));
		assertEquals("领导信息", leader.top_title.getText().toString());
		TextView resume = (TextView) leader.findViewById(R.id.tv_qz);
		ImageView photo = (ImageView) leader.findViewById(R.id.img_qztx);
		// Waits for the screen to set an empty String as the image view's tag, and only then
		// checks the drawable.
		waitFor("the photo", () -> "".equals(photo.getTag()));
		assertEquals("女，1975年生，大学学历。现任区委副书记，负责党群工作。", resume.getText().toString());
		assertNotNull(photo.getDrawable());
	}

	@Test
	public void aGovernmentBodyListsDepartmentsThenCategoriesThenDocuments() {
		// The drill-down runs through three screens: departments, then their categories, then the
		// documents of one category.
		WMH_XXGK_View2 bodies = start(WMH_XXGK_View2.class, new Intent().putExtra("cateNum", "001005").putExtra("title", "政府机构"));
		WMH_XXGK_LDXX_View depts = start(WMH_XXGK_LDXX_View.class, clickRow(bodies, R.id.bmfwlistview, "区政府工作部门"));
		waitFor("the departments", () -> rows(depts, R.id.lv_bmldxx) == 3);

		WMH_XXGK_LDXX_View cats = start(WMH_XXGK_LDXX_View.class, clickRow(depts, R.id.lv_bmldxx, "区发展改革委"));
		waitFor("the categories", () -> rows(cats, R.id.lv_bmldxx) == 3);

		WMH_XXGK_View docs = start(WMH_XXGK_View.class, clickRow(cats, R.id.lv_bmldxx, "部门预决算"));
		waitFor("the documents", () -> rows(docs, R.id.bmfwlistview) == 2);
	}
}
