/*
 * Robolectric tests that drive the news screens of the app from the home grid through article,
 * picture and video screens. They check what appears on screen against records in the portal's
 * store, mainly the "info" and "dzcategory" tables. openNews brings each test to a loaded news
 * tab. The row helpers read data rows through the list's wrapped adapter, and items() picks store
 * records by category number for comparison. Tests that change store records, the network state or
 * the static carousel gallery put them back in finally blocks, so the tests that follow see the
 * original data.
 */
package com.quaralia.wmh.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.video.MyVideoView;
import com.quaralia.wmh.shhp.ui.video.VideoViewActivity;
import com.quaralia.wmh.shhp.ui.xwzx.ImageViewActivity;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView;
import com.quaralia.wmh.shhp.ui.xwzx.focus.FocusImgView;

/**
 * Each test starts its own screens, but FocusImgView.mFocusImgGallery is static and outlives them.
 */
public class NewsTest extends AppTest {

	/** Home grid tile → WMH_MainView → its news tab, once the first list and the update offer are in. */
	private WMH_NewsView openNews(int tile) {
		WMH_GPS_View home = start(WMH_GPS_View.class);
		home.findViewById(tile).performClick();
		// The main view is started with the intent the home screen sent after the tile click, so
		// it gets whatever the tile put into that intent.
		WMH_MainView host = start(WMH_MainView.class, started(home));
		// The news activity is started with the content intent of the tab host's current tab, so
		// it receives the extras that tab would pass.
		WMH_NewsView news = start(WMH_NewsView.class,
				shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		waitFor("first page", () -> rows(news) > 0);
		// Waiting for the dialog here lets tests that fetch the latest dialog afterwards find
		// either this update offer or one opened later.
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return news;
	}

	private static ListView list(WMH_NewsView news) {
		return (ListView) news.findViewById(R.id.categorylist);
	}

	private static ListAdapter rowsAdapter(WMH_NewsView news) {
		// The ListView's own adapter may wrap the data adapter, and that wrapper also counts
		// header and footer views such as the "more" footer.
		ListAdapter a = list(news).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(WMH_NewsView news) {
		ListAdapter a = rowsAdapter(news);
		// A missing adapter counts as zero rows, so a waitFor can check this before the list has
		// been filled.
		return a == null ? 0 : a.getCount();
	}

	private static String rowTitle(WMH_NewsView news, int i) {
		// i is a data index, not a ListView position, because the view is built from the unwrapped
		// adapter.
		View row = rowsAdapter(news).getView(i, null, list(news));
		return ((TextView) row.findViewById(R.id.category_name)).getText().toString();
	}

	private static List<Map<String, String>> items(String cate) {
		// The result keeps store order, and the tests treat that order as the order in which rows
		// are shown.
		return portal.store().select("info", r -> cate.equals(r.get("CategoryNum")));
	}

	private static String webData(WMH_NewsDetailView detail) {
		WebView web = (WebView) detail.findViewById(R.id.mycontent);
		// Returns "" before any HTML has been loaded, so contains() checks inside waitFor are
		// false rather than failing on null.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void listsPagesReloadsAndSwitchesTabs() {
		WMH_NewsView news = openNews(R.id.pic1);
		List<Map<String, String>> all = items("002001");
		// The first page of category 002001 shows 15 rows, which is fewer than all its records.
		assertEquals(15, rows(news));
		assertEquals(all.get(0).get("Title"), rowTitle(news, 0));

		ListView lv = list(news);
		ListAdapter a = lv.getAdapter();
		// The last position of the outer adapter is the "more" footer, and clicking it asks for
		// the next page.
		a.getView(a.getCount() - 1, null, lv).performClick();
		// One extra page brings in all remaining records, so the category fits in two pages; index
		// 15 is then the first row of the second page.
		waitFor("second page", () -> rows(news) == all.size());
		assertEquals(all.get(15).get("Title"), rowTitle(news, 15));
		assertEquals("last page drops the more footer", 0, lv.getFooterViewsCount());

		// Position 0 is not a data row, because openArticle adds 2 to reach data rows; clicking it
		// takes the list back to its first 15 rows.
		lv.performItemClick(null, 0, 0);
		waitFor("reload", () -> rows(news) == 15);

		news.findViewById(R.id.btn_bmdt).performClick();
		waitFor("bmdt tab", () -> rows(news) == items("002003").size());
		assertEquals(items("002003").get(0).get("Title"), rowTitle(news, 0));
		// The selected tab's button is disabled, so it cannot be clicked again.
		assertFalse(news.findViewById(R.id.btn_bmdt).isEnabled());

		// Clearing the active network is enough for the application to report being offline.
		shadowOf((ConnectivityManager) news.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(((FrameParam) news.getApplication()).isNetworkConnected());
		news.findViewById(R.id.btn_zwhd).performClick();
		// While offline, the zwhd tab still shows the first 15 titles of 002001, so these rows
		// come from data kept from the earlier load.
		waitFor("cached first page while offline", () -> rows(news) == 15);
		assertEquals(all.get(0).get("Title"), rowTitle(news, 0));
	}

	@Test
	public void retryAfterAFailedLoadReloadsTheActiveTab() {
		WMH_NewsView news = openNews(R.id.pic1);
		ConnectivityManager cm = (ConnectivityManager) news.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is saved so it can be put back before the retry.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		news.findViewById(R.id.btn_zqdt).performClick();
		View retry = news.findViewById(R.id.netfailedlayout);
		// With no network, the tab switch shows the failure layout instead of rows.
		waitFor("network failure shown", () -> retry.getVisibility() == View.VISIBLE);

		shadowOf(cm).setActiveNetworkInfo(online);
		// Clicking the failure layout reloads the tab that was active when it failed, btn_zqdt,
		// whose rows are category 002004.
		retry.performClick();
		waitFor("active tab reloaded", () -> rows(news) == items("002004").size());
		assertEquals(items("002004").get(0).get("Title"), rowTitle(news, 0));
	}

	@Test
	public void headNewsCarouselTurnsAndOpensItsArticle() {
		WMH_NewsView news = openNews(R.id.pic1);
		RelativeLayout focus = (RelativeLayout) news.findViewById(R.id.layout_content);
		List<Map<String, String>> heads = items(news.getString(R.string.headnewscategorynum));
		// The gallery must sit in the first child of the focus layout and the drawable at index 3
		// must be loaded. The gallery is static, so its parent check rules out one left over from
		// an earlier screen.
		waitFor("four pictures", () -> focus.getChildCount() > 0 && FocusImgView.mFocusImgGallery.getParent() == focus.getChildAt(0)
				&& ((ImageView) FocusImgView.mFocusImgGallery.getAdapter().getView(3, null, FocusImgView.mFocusImgGallery)).getDrawable() != null);
		Gallery gallery = FocusImgView.mFocusImgGallery;
		int at = gallery.getSelectedItemPosition(); // the carousel threads of earlier tests' screens turn it too
		assertEquals(heads.get(at).get("Title"), ((TextView) focus.findViewById(R.id.focusimg_bottombar_title)).getText().toString());

		// The carousel moves to another position without any input.
		waitFor("turns by itself", () -> gallery.getSelectedItemPosition() != at);
		gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
		Intent open = started(news);
		assertEquals(WMH_NewsDetailView.class.getName(), open.getComponent().getClassName());
		// The detail intent carries the InfoID of the head item at the gallery's current position
		// as "infoid".
		assertEquals(heads.get(gallery.getSelectedItemPosition()).get("InfoID"), open.getStringExtra("infoid"));
	}

	@Test
	public void tabStaysUsableWithoutHeadNews() throws Exception {
		List<Map<String, String>> info = portal.store().table("info");
		List<Map<String, String>> heads = items(RuntimeEnvironment.getApplication().getString(R.string.headnewscategorynum));
		// The index of the first head item is kept so the finally block can put the head items
		// back at that place in the info table.
		int at = info.indexOf(heads.get(0));
		info.removeAll(heads);
		// The gallery is reset so no gallery from an earlier test is used.
		FocusImgView.mFocusImgGallery = null;
		try {
			WMH_NewsView news = openNews(R.id.pic1);
			Thread.sleep(5500); // the carousel thread's turn
			news.findViewById(R.id.btn_bmdt).performClick();
			// Passing this wait shows that tabs still switch after the carousel thread has run
			// with no head news.
			waitFor("bmdt tab", () -> rows(news) == items("002003").size());
		} finally {
			info.addAll(at, heads);
		}
	}

	@Test
	public void ownCategoryBecomesATabAndGoesWhenTheSiteClosesIt() {
		WMH_NewsView news = openNews(R.id.pic1);
		news.findViewById(R.id.btn_tjdt).performClick();
		// Waiting for R.id.mylistview tells this dialog apart from the update offer, which is also
		// the latest dialog until then.
		waitFor("category dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mylistview) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView cates = (ListView) dialog.findViewById(R.id.mylistview);
		assertEquals(Color.WHITE, ((ColorDrawable) dialog.findViewById(R.id.layout_myview).getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) cates.getAdapter().getView(0, null, cates).findViewById(R.id.item_catename)).getCurrentTextColor());
		// The dialog lists one row for each dzcategory record.
		assertEquals(portal.store().table("dzcategory").size(), cates.getAdapter().getCount());
		Map<String, String> chosen = portal.store().table("dzcategory").get(1);
		cates.getAdapter().getView(1, null, cates).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending tasks lets the confirm step add the tab before the bar
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout bar = (LinearLayout) news.findViewById(R.id.xwzx_bar_ll);
		// The bar has five fixed buttons, so the chosen category becomes the sixth child, at index
		// 5.
		assertEquals(6, bar.getChildCount());
		Button tab = (Button) bar.getChildAt(5);
		assertEquals(chosen.get("CateName"), tab.getText().toString().trim());
		// The first chosen category is kept in the "dyCate_info" preferences under key cateNum0.
		assertEquals(chosen.get("CateNum"), news.getSharedPreferences("dyCate_info", 0).getString("cateNum0", ""));

		tab.performClick();
		waitFor("own category list", () -> rows(news) == items(chosen.get("CateNum")).size());
		assertEquals(items(chosen.get("CateNum")).get(0).get("Title"), rowTitle(news, 0));

		// Another tab is made active first so that the click on the own tab below is a real tab
		// switch.
		news.findViewById(R.id.btn_zwhd).performClick();
		// Setting "open" to "0" in the store record marks the category as closed by the site, so
		// the next click on its tab removes the tab and shows the toast.
		chosen.put("open", "0");
		try {
			tab.performClick();
			waitFor("closed tab removed", () -> bar.getChildCount() == 5);
			assertEquals("后台动态栏目已更新！", toast());
		} finally {
			chosen.put("open", "1");
		}

		// Every category that is still open is closed before a new news screen is opened, so the
		// bar cannot gain an own tab.
		List<Map<String, String>> open = portal.store().select("dzcategory", c -> !"0".equals(c.get("open")));
		open.forEach(c -> c.put("open", "0"));
		try {
			LinearLayout again = (LinearLayout) openNews(R.id.pic1).findViewById(R.id.xwzx_bar_ll);
			waitFor("all own categories closed", () -> "暂无动态栏目！".equals(toast()));
			assertEquals(5, again.getChildCount());
			// With no own tab, btn_zqdt stays at index 3 of the five buttons.
			assertEquals(R.id.btn_zqdt, again.getChildAt(3).getId());
		} finally {
			open.forEach(c -> c.put("open", "1"));
		}
	}

	private WMH_NewsDetailView openArticle(WMH_NewsView news, int row) {
		// Data row n sits at ListView position n + 2; the video test's position 2 likewise opens
		// the first item.
		list(news).performItemClick(null, row + 2, 0);
		return start(WMH_NewsDetailView.class, started(news));
	}

	@Test
	public void articleShowsAtTheChosenSizeAndFollowsItsLinks() {
		WMH_NewsView news = openNews(R.id.pic1);
		// The first font size name is stored, and the article HTML should then use
		// WMHConfig.fontsizes[0] as its px size.
		DBHelp.setConfigValue(news, "CONTENTFONTSIZENAME", WMH_SettingView.fontsizename[0]);
		Map<String, String> first = items("002001").get(0);
		WMH_NewsDetailView detail = openArticle(news, 0);
		waitFor("article", () -> webData(detail).contains(first.get("Title")));
		String html = webData(detail);
		assertTrue(html.contains("font-size:" + WMHConfig.fontsizes[0] + "px"));
		// Only the part of InfoDate before the first space, the date, has to appear.
		assertTrue(html.contains(first.get("InfoDate").split(" ")[0]));

		WebView web = (WebView) detail.findViewById(R.id.mycontent);
		// The HTML escapes & as &amp; inside href, so it is changed back before the link goes to
		// the WebViewClient.
		Matcher in = Pattern.compile("href=\"(aurl:[^\"]*)\"").matcher(html);
		assertTrue(in.find());
		// Passing an aurl: link to shouldOverrideUrlLoading starts another detail screen, here one
		// that shows the second item of 002001.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, in.group(1).replace("&amp;", "&"));
		WMH_NewsDetailView linked = start(WMH_NewsDetailView.class, started(detail));
		waitFor("linked article", () -> webData(linked).contains(items("002001").get(1).get("Title")));

		// For an item with a urlname, the detail view loads that address as a URL instead of
		// building HTML data.
		Map<String, String> page = portal.store().select("info", r -> r.get("urlname") != null && "002001".equals(r.get("CategoryNum"))).get(0);
		WMH_NewsDetailView paged = openArticle(news, items("002001").indexOf(page));
		waitFor("page of the urlname", () -> page.get("urlname").equals(shadowOf((WebView) paged.findViewById(R.id.mycontent)).getLastLoadedUrl()));
	}

	@Test
	public void pictureLinkOpensTheViewerWhichSavesIt() {
		WMH_NewsView news = openNews(R.id.pic1);
		WMH_NewsDetailView detail = openArticle(news, 0);
		waitFor("article", () -> webData(detail).contains("<img"));
		// In the first article, the first plain http link wraps a picture.
		Matcher pic = Pattern.compile("<a href=\"(http:[^\"]*)\"").matcher(webData(detail));
		assertTrue(pic.find());
		WebView web = (WebView) detail.findViewById(R.id.mycontent);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pic.group(1));
		Intent view = started(detail);
		// That link's address reaches the picture viewer as its "url" extra.
		assertEquals(pic.group(1), view.getStringExtra("url"));

		ImageViewActivity viewer = start(ImageViewActivity.class, view);
		assertNotNull(((ImageView) viewer.findViewById(R.id.imageview)).getDrawable());
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		viewer.findViewById(R.id.save).performClick();
		// The check expects DCIM/Camera under external storage to hold exactly one file after one
		// save, and that file must not be empty.
		File[] saved = camera.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void videoItemPlaysWithItsControls() throws Exception {
		WMH_NewsView news = openNews(R.id.pic4);
		Button chosen = (Button) news.findViewById(R.id.btn_tsxw);
		// On a tab bar, the selected tab's button has white text and a background, while the
		// others have black text.
		assertEquals(Color.BLACK, ((Button) news.findViewById(R.id.btn_zwhd)).getCurrentTextColor());
		assertEquals(Color.WHITE, chosen.getCurrentTextColor());
		assertNotNull(chosen.getBackground());
		Map<String, String> first = items(news.getString(R.string.tsxwCategoryNum)).get(0);
		list(news).performItemClick(null, 2, 0);
		Intent play = started(news);
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		VideoViewActivity video = start(VideoViewActivity.class, play);
		MyVideoView vv = (MyVideoView) video.findViewById(R.id.vv);
		// The video's VideoUrl path is joined to the local test server's address.
		waitFor("the video's address", () -> ("http://127.0.0.1:18601" + first.get("VideoUrl")).equals(shadowOf(vv).getVideoURIString()));
		assertEquals(200, ((HttpURLConnection) new URL(shadowOf(vv).getVideoURIString()).openConnection()).getResponseCode());

		// A duration of 65000 ms, which is 65 s or 1 min 5 s, is shown as 00:01:05.
		shadowOf(vv).setDuration(65000);
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		assertTrue(vv.isPlaying());
		View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("00:01:05", ((TextView) controls.findViewById(R.id.duration)).getText().toString());

		// The start button toggles between pause and play.
		controls.findViewById(R.id.start).performClick();
		assertFalse(vv.isPlaying());
		controls.findViewById(R.id.start).performClick();
		assertTrue(vv.isPlaying());

		SeekBar seek = (SeekBar) controls.findViewById(R.id.seekbar);
		// The seek progress is read as milliseconds, so 3000 is shown as 00:00:03 after the
		// one-second update.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3000, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:00:03", ((TextView) controls.findViewById(R.id.has_played)).getText().toString());
	}

	@Test
	public void shareHandsTitleTextAndAddressOn() {
		WMH_NewsView news = openNews(R.id.pic1);
		Map<String, String> first = items("002001").get(0);
		WMH_NewsDetailView detail = openArticle(news, 0);
		waitFor("article", () -> webData(detail).contains(first.get("Title")));
		detail.findViewById(R.id.gp_topbar_rightbt).performClick();
		// Sharing opens a chooser, and the intent it offers is inside EXTRA_INTENT.
		Intent chooser = started(detail);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text carries the title and an address that ends with the item's infoid
		// parameter.
		assertTrue(text, text.contains(first.get("Title")) && text.contains("infoid=" + first.get("InfoID")));
	}

	@Test
	public void offersTheNewerPackageOfTheSettings() {
		WMH_NewsView news = openNews(R.id.pic1);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer names the package file from the settings.
		assertTrue(shadowOf(offer).getMessage().toString().contains("wmh_V2.2.0.apk"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is run so the intent started by the positive button is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent get = started(news);
		assertEquals(Intent.ACTION_VIEW, get.getAction());
		assertEquals(news.getString(R.string.url_update_apk), get.getDataString());
	}
}
