/*
 * Drives the home screen and the screens it opens, each test starting an activity, clicking its
 * views and checking what the views show or which intent they start. The screens covered are the
 * home counters and head news, the update offer and download, keyword search with paging, and the
 * tips, disclosure, interview, service guide and overview screens. Expected values come either
 * from fixed stub data or from `portal.store()`, so counts follow whatever rows the store holds.
 * The apk download and the disclosure rows the tests change are undone in `finally` blocks, even
 * when an assertion fails.
 */
package com.quaralia.wmh.shhp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTSDetailView;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTS_View;
import com.quaralia.wmh.shhp.ui.fwdh.SHHP_FWDH_DetailView;
import com.quaralia.wmh.shhp.ui.fwdh.SHHP_FWDH_View;
import com.quaralia.wmh.shhp.ui.hpgy.SHHP_HPGLView;
import com.quaralia.wmh.shhp.ui.jrhp.SHHP_JRHPDetailView;
import com.quaralia.wmh.shhp.ui.main.SHHP_MainView;
import com.quaralia.wmh.shhp.ui.search.SHHP_SearchListView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXX_View;
import com.quaralia.wmh.shhp.ui.zxft.SHHP_ZXFT_DetailView;
import com.quaralia.wmh.shhp.ui.zxft.SHHP_ZXFT_View;

public class OlderHomeTest extends AppTest {

	/**
	 * Returns the HTML last passed to `loadDataWithBaseURL` on the WebView, or "" before anything
	 * is loaded. A waiting condition that calls `contains` on the result therefore stays false
	 * instead of throwing.
	 */
	static String web(Activity a, int id) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
		return d == null ? "" : d.data;
	}

	/**
	 * Throws `ClassCastException` if the id belongs to a view that is not a `TextView`.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts data rows only, for example an adapter count of 17 with one header and one footer
	 * gives 15. It returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the
	 * list has loaded.
	 */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Clicks the row of a list at an adapter position (header rows included). */
	static void clickRow(ListView lv, int position) {
		// The row view is built fresh with `getView(position, null, lv)` rather than taken from
		// the laid-out children, so rows outside the visible area can be clicked too; the row id
		// passed is 0.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	@Test
	public void homeShowsBadgesAndHeadNewsAndOpensItsScreens() {
		// The badge counts asserted below depend on these stored times; the two keys are written
		// in different date formats.
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "BMTSTIME", "2026/3/18 09:00:00");
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "XXGKTIME", "2026-02-26 10:00:00");
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "btnType", ""); // as on a fresh install
		SHHP_MainView home = start(SHHP_MainView.class);
		// The counters are read only after the badge layout has become visible.
		waitFor("badges", () -> home.findViewById(R.id.bmts_imglayout).getVisibility() == View.VISIBLE);
		assertEquals("2", text(home, R.id.bmts_text));
		assertEquals("1", text(home, R.id.xxgk_text));
		// The interview badge is expected to equal the whole row count of the `zxft` table, not a
		// count based on a stored time.
		assertEquals(String.valueOf(portal.store().table("zxft").size()), text(home, R.id.zxft_text));
		// The head news title is the first `info` row with category 002007 in the order the store
		// returns them; `get(0)` throws if there is none.
		String head = portal.store().select("info", r -> "002007".equals(r.get("CategoryNum"))).get(0).get("Title");
		// The title view can be missing until the focus pictures are built, so the null check
		// comes first; `text` would throw on a missing view.
		waitFor("head news with pictures", () -> home.findViewById(R.id.focusimg_bottombar_title) != null
				&& head.equals(text(home, R.id.focusimg_bottombar_title)));

		// `tiles` and `screens` are paired by index, so both arrays must keep the same length and
		// order.
		int[] tiles = { R.id.shhp_main_hpyw, R.id.shhp_main_bmts, R.id.shhp_main_hpgl, R.id.shhp_main_xxgk, R.id.shhp_main_shfw,
				R.id.shhp_main_zxft };
		Class<?>[] screens = { WMH_NewsView.class, SHHP_BMTS_View.class, SHHP_HPGLView.class, SHHP_ZFXX_View.class,
				SHHP_FWDH_View.class, SHHP_ZXFT_View.class };
		// Clears Robolectric's queue of started intents so that only intents from the clicks below
		// are checked.
		shadowOf(home).clearNextStartedActivities();
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// Each tile click must start exactly the screen at the same index.
			assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
		}
		// `btnType` was set empty before the start, so the value "1" here was written during the
		// tile clicks.
		assertEquals("1", DBHelp.getConfigValue(home, "btnType")); // the news screen lists by it
		// The top-right button opens the settings screen.
		home.top_right_bt.performClick();
		assertEquals(WMH_SettingView.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void homeOffersTheNewerPackageAndDownloadsIt() {
		SHHP_MainView home = start(SHHP_MainView.class);
		// The update dialog is expected to appear on its own after the home starts, with no click.
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("新闻中心可自选关注栏目"));
		shadowOf(home).clearNextStartedActivities();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The path is relative, so it resolves against the working directory of the test run.
		File apk = new File("sdcard/mobileoa/update/wmh_V2.2.0.apk");
		try {
			// The latest dialog is fetched again on each check because a second dialog replaces
			// the offer, and its message reports when the download is done.
			waitFor("download done", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("下载完毕"));
			// Only the file lengths are compared, the downloaded file against the stub package.
			assertEquals(new File("stubs/data/portal/files/update/client.apk").length(), apk.length());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs queued main-looper work so the intent started by the button exists before it is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The install intent is recognised by its APK MIME type.
			assertEquals("application/vnd.android.package-archive", started(home).getType());
		} finally {
			// Deletes the apk, then each parent folder in turn up to the top of the relative path.
			// `File.delete` fails on a folder that still holds files, so folders with other
			// content are left in place.
			for (File f = apk; f != null; f = f.getParentFile()) {
				f.delete(); // the app downloads below the working folder: leave nothing there
			}
		}
	}

	@Test
	public void searchListsHitsPagesAndOpensThem() {
		SHHP_MainView home = start(SHHP_MainView.class);
		home.findViewById(R.id.shhp_main_search_btn).performClick();
		// The empty-key toast is checked at once, without waiting, so it must be shown on the
		// click itself.
		assertEquals("关键字不为空！", toast());
		((EditText) home.findViewById(R.id.search_key)).setText("没有这样的词");
		home.findViewById(R.id.shhp_main_search_btn).performClick();
		waitFor("no hit", () -> "搜索结果为空！".equals(toast()));
		((EditText) home.findViewById(R.id.search_key)).setText("便民提示");
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.shhp_main_search_btn).performClick();
		// A one-element array lets the lambda hand back the intent it finds, since a lambda can
		// capture only effectively final locals.
		Intent[] hits = new Intent[1];
		waitFor("hits", () -> (hits[0] = started(home)) != null);
		// The screen is built through a Robolectric controller so it can be destroyed further
		// down.
		ActivityController<SHHP_SearchListView> shown = Robolectric.buildActivity(SHHP_SearchListView.class, hits[0]).setup();
		SHHP_SearchListView list = shown.get();
		ListView lv = list.findViewById(R.id.mylistview);
		// `mData` is a static field of the screen, and the first page holds 15 hits.
		assertEquals(15, SHHP_SearchListView.mData.size());
		// Clicking the footer row asks for the next page.
		lv.findViewById(R.id.footlayout).performClick();
		// Counts the `info` rows whose title plus content contains the key, treating missing
		// content as "". Page two is expected to hold `min(all, 30)` rows: 22 hits give 22, and 40
		// give 30.
		int all = portal.store().select("info", r -> (r.get("Title") + r.getOrDefault("Content", "")).contains("便民提示")).size();
		waitFor("page 2", () -> SHHP_SearchListView.mData.size() == Math.min(all, 30));
		clickRow(lv, 1);
		Intent open = started(list);
		assertEquals(WMH_NewsDetailView.class.getName(), open.getComponent().getClassName());
		assertEquals("home-bmts01", open.getStringExtra("infoid"));
		assertEquals("028", open.getStringExtra("categorynum"));
		shown.destroy(); // back to the home: an interview's hit opens it under its own name
		((EditText) home.findViewById(R.id.search_key)).setText("民政局局长");
		home.findViewById(R.id.shhp_main_search_btn).performClick();
		waitFor("interview hit", () -> (hits[0] = started(home)) != null);
		SHHP_SearchListView talks = start(SHHP_SearchListView.class, hits[0]);
		ListView tl = talks.findViewById(R.id.mylistview);
		// The position equal to the header count is the first data row.
		clickRow(tl, tl.getHeaderViewsCount());
		SHHP_ZXFT_DetailView talk = start(SHHP_ZXFT_DetailView.class, started(talks));
		// The condition passes once the WebView HTML holds the interview's title in the
		// `news_title` div.
		waitFor("heading", () -> web(talk, R.id.webview).contains("<div id='news_title'>谈社区养老服务</div>"));
	}

	@Test
	public void tipsPageAndShowTheArticleWithItsLinks() {
		SHHP_BMTS_View tips = start(SHHP_BMTS_View.class);
		ListView lv = tips.findViewById(R.id.bmfwlistview);
		// The first page shows 15 tips, and the footer click adds the last 2 for 17.
		waitFor("tips", () -> rows(lv) == 15);
		lv.findViewById(R.id.footlayout).performClick();
		waitFor("page 2", () -> rows(lv) == 17);
		clickRow(lv, 1);
		Intent open = started(tips);
		assertEquals("home-bmts01", open.getStringExtra("infoid"));
		SHHP_BMTSDetailView detail = start(SHHP_BMTSDetailView.class, open);
		waitFor("article", () -> web(detail, R.id.content).contains("冬季供暖报修电话的详细说明"));
		WebView wv = detail.findViewById(R.id.content);
		// The WebView client is called directly with an `aurl:` link, as a tap in the page would
		// do. The started intent must reopen the tip detail screen with the `infoid` taken from
		// the link's query.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "aurl:/shhp/infodetail/?infoid=home-bmts02&categoryNum=028");
		Intent link = started(detail);
		assertEquals(SHHP_BMTSDetailView.class.getName(), link.getComponent().getClassName());
		assertEquals("home-bmts02", link.getStringExtra("infoid"));
	}

	@Test
	public void disclosurePagesAndShowsTheDocument() {
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "LISTTITLENUM", "26"); // as the home sets it
		// Every row of category 031 is removed so the first page comes up empty. The `finally`
		// block puts them back even if the wait fails.
		java.util.List<java.util.Map<String, String>> all031 = portal.store().select("info", r -> r.get("CategoryNum").startsWith("031"));
		portal.store().table("info").removeAll(all031);
		try {
			ListView none = start(SHHP_ZFXX_View.class).findViewById(R.id.mylistview);
			// `rows` gives -1 without an adapter, so this passes only once an empty adapter is
			// set.
			waitFor("an empty first page", () -> rows(none) == 0);
		} finally {
			portal.store().table("info").addAll(all031);
		}
		// Adds a document with its own date so that `XXGKTIME` can be checked against it after the
		// list loads.
		java.util.Map<String, String> added = new java.util.HashMap<>();
		added.put("InfoID", "home-zfxx-new");
		added.put("CategoryNum", "031001");
		added.put("Title", "新公开的文件");
		added.put("InfoDate", "2026-03-01 10:00:00");
		portal.store().insert("info", added);
		try {
			SHHP_ZFXX_View docs = start(SHHP_ZFXX_View.class);
			ListView lv = docs.findViewById(R.id.mylistview);
			waitFor("documents", () -> rows(lv) == 15);
			assertEquals("the newest is seen last", added.get("InfoDate"), DBHelp.getConfigValue(docs, "XXGKTIME"));
			lv.findViewById(R.id.footlayout).performClick();
			// The count is taken after the insert, so it includes the added row.
			int all = portal.store().select("info", r -> r.get("CategoryNum").startsWith("031")).size();
			waitFor("page 2", () -> rows(lv) == Math.min(all, 30));
			// Builds every row, header and footer included; a row that fails to format fails the
			// test here.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				lv.getAdapter().getView(i, null, lv); // each row shows its date as M-D
			}
			clickRow(lv, 3);
			SHHP_ZFXXDetailView detail = start(SHHP_ZFXXDetailView.class, started(docs));
			waitFor("document", () -> web(detail, R.id.content).contains("财政预算执行情况全文"));
		} finally {
			// The row is removed by map equality with the one inserted.
			portal.store().table("info").remove(added);
		}
	}

	@Test
	public void interviewsListWithPicturesAndShowTranscriptAndQuestions() {
		SHHP_ZXFT_View talks = start(SHHP_ZXFT_View.class);
		ListView lv = talks.findViewById(R.id.mylistview);
		// The count includes any header or footer rows, and position 1 is the row checked below.
		waitFor("interviews", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("谈社区养老服务", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("访谈领导:民政局局长", ((TextView) row.findViewById(R.id.leader)).getText().toString());
		// Scans the laid-out rows for a bitmap with a 4:3 shape. 400x300 passes because 400*3 and
		// 300*4 are both 1200; multiplying keeps the test free of division rounding.
		waitFor("pictures", () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				View img = lv.getChildAt(i).findViewById(R.id.newsimg);
				if (img != null && ((android.widget.ImageView) img).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
					android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) img).getDrawable()).getBitmap();
					if (b.getWidth() * 3 == b.getHeight() * 4) {
						return true;
					}
				}
			}
			return false;
		});
		// The item click reuses the row view built above, at the same position 1.
		lv.performItemClick(row, 1, 0);
		SHHP_ZXFT_DetailView detail = start(SHHP_ZXFT_DetailView.class, started(talks));
		waitFor("transcript", () -> web(detail, R.id.webview).contains("今年将新建三家社区养老中心"));
		// The `wtdf` button switches the same WebView from the transcript to the questions.
		detail.findViewById(R.id.wtdf).performClick();
		waitFor("questions", () -> web(detail, R.id.webview).contains("向所在街道社区事务受理中心申请"));
	}

	@Test
	public void serviceGuideWalksToALeafAndBackAndListsItsUnits() {
		SHHP_FWDH_View guide = start(SHHP_FWDH_View.class);
		ListView lv = guide.findViewById(R.id.fwdhlistview);
		guide.findViewById(R.id.jiaoyu).performClick();
		// After the education button the list holds 2 entries, and clicking position 1 goes a
		// level deeper.
		waitFor("education", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		clickRow(lv, 1);
		// Row titles are read through the `CategoryAdp.ViewHolder` kept as the row view's tag.
		waitFor("schools", () -> "小学".equals(((com.quaralia.wmh.shhp.adp.CategoryAdp.ViewHolder) lv.getAdapter().getView(0, null, lv).getTag()).title.getText().toString()));
		clickRow(lv, 0);
		Intent[] leaf = new Intent[1];
		waitFor("leaf", () -> (leaf[0] = started(guide)) != null);
		// A click on a row with no further level starts the units screen with that category number
		// instead of changing the list.
		assertEquals("018006001002001", leaf[0].getStringExtra("categorynum"));

		SHHP_FWDH_DetailView units = start(SHHP_FWDH_DetailView.class, leaf[0]);
		ListView ul = units.findViewById(R.id.fwdhdetaillistview);
		waitFor("units", () -> ul.getAdapter() != null && ul.getAdapter().getCount() >= 2);
		View unit = ul.getAdapter().getView(0, null, ul);
		assertTrue(((TextView) unit.findViewById(R.id.danwei_name)).getText().toString().contains("第一中心小学"));
		assertTrue(((TextView) unit.findViewById(R.id.danwei_phone)).getText().toString().contains("021-63000001"));
		units.top_left_bt.performClick(); // back to the leaf's level, then one level up
		guide.top_left_bt.performClick();
		// Going back one level shows the kindergarten category in the first row again.
		waitFor("back", () -> "幼儿园".equals(((com.quaralia.wmh.shhp.adp.CategoryAdp.ViewHolder) lv.getAdapter().getView(0, null, lv).getTag()).title.getText().toString()));

		// The weibo button is reached after switching to the news and blog frame.
		guide.findViewById(R.id.frame_btn_news_blog).performClick();
		guide.findViewById(R.id.xlweibo).performClick();
		assertEquals(guide.getString(R.string.shhp_fwdh_weibo_xlwb_url), started(guide).getDataString());
	}

	@Test
	public void overviewOpensSectionsAndDescribesLandmarks() {
		SHHP_HPGLView overview = start(SHHP_HPGLView.class);
		// `getIdentifier` looks the array up by name at run time; if it returns 0,
		// `getStringArray` throws.
		String[] texts = overview.getResources().getStringArray(
				overview.getResources().getIdentifier("csmp_texts", "array", overview.getPackageName()));
		assertEquals(texts[0], text(overview, R.id.contentTextView));
		assertEquals("外滩", text(overview, R.id.focusimg_bottombar_title));
		overview.findViewById(R.id.xzqh).performClick();
		Intent open = started(overview);
		assertEquals("行政区划", open.getStringExtra("title"));
		SHHP_JRHPDetailView section = start(SHHP_JRHPDetailView.class, open);
		// Only the first line of the section's string resource is looked for in the page HTML,
		// splitting on "\n".
		assertTrue(web(section, R.id.webview).contains(section.getString(
				section.getResources().getIdentifier("jrhp_xzqh", "string", section.getPackageName())).split("\n")[0]));
	}
}
