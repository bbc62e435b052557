/*
 * Checks the public-service screens against portal data. The category tree, reached through
 * WMH_MainView's tab for strID 3, expands branches in the same list and starts
 * WMH_GGFW_InfoListView only for a leaf. The info list pages, refreshes and sends a row to either
 * WMH_NewsDetailView or WMH_URLView. WMH_URLView's WebViewClient loads portal pages in place and
 * hands tel links to a dial intent unchanged. Each screen is started from the intent the previous
 * one produced, so extras such as categorynum pass from step to step.
 */
package com.quaralia.wmh.ggfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_GGFW_InfoListView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_GGFW_detailedView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_URLView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;

public class PublicServicesTest extends AppTest {

	/**
	 * Reads the TextView with the given id from the row at position, inflated fresh through the
	 * adapter.
	 */
	private static String rowTitle(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Clicks with the inflated row view and the adapter's own item id, so listeners that use
	 * either one get real values.
	 */
	private static void click(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
	}

	@Test
	public void categoryTreeShowsBranchesInPlaceAndOpensALeaf() {
		Intent home = new Intent().putExtra("strID", "3");
		WMH_MainView host = Robolectric.buildActivity(WMH_MainView.class, home).setup().get();
		// The tree screen is started from the current tab's content intent, which carries what it
		// needs, rather than from the host.
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		WMH_GGFW_detailedView tree = start(WMH_GGFW_detailedView.class, tab);
		ListView list = tree.findViewById(R.id.fwdhlistview);
		waitFor("root categories", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("教育服务", rowTitle(list, 0, R.id.title));

		// Tapping a branch replaces the three roots with its two children in the same list.
		// started returning null shows that no screen was launched.
		click(list, 0);
		waitFor("children of 教育服务", () -> list.getAdapter().getCount() == 2);
		assertEquals("入学指南", rowTitle(list, 0, R.id.title));
		assertEquals(null, started(tree));

		// Row 0 is now a leaf, so the tap starts the info list with the leaf's category number and
		// name.
		click(list, 0);
		Intent leaf = started(tree);
		assertEquals(WMH_GGFW_InfoListView.class.getName(), leaf.getComponent().getClassName());
		assertEquals("018006001001", leaf.getStringExtra("categorynum"));
		assertEquals("入学指南", leaf.getStringExtra("categoryname"));
	}

	@Test
	public void infoListPagesRefreshesAndOpensArticlesOrPages() {
		Intent in = new Intent().putExtra("categorynum", "018006001001").putExtra("categoryname", "入学指南");
		WMH_GGFW_InfoListView screen = start(WMH_GGFW_InfoListView.class, in);
		ListView list = screen.findViewById(R.id.categorylist);
		// refresh header + 15 rows + "more" footer
		waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 17);
		// Data rows start at index 1 because of the header, and the date shows as month-day.
		assertEquals("小学新生入学登记办法", rowTitle(list, 1, R.id.category_name));
		assertEquals("06-27", rowTitle(list, 1, R.id.bmts_date));

		// The footer at index 16 responds to a click on its own view, not to an item click.
		// Afterwards 18 is the header plus 17 rows, with no footer.
		list.getAdapter().getView(16, null, list).performClick();
		waitFor("second page, no footer", () -> list.getAdapter().getCount() == 18);
		assertEquals("延缓入学申请办理", rowTitle(list, 17, R.id.category_name));

		click(list, 0); // tap on the refresh header
		waitFor("first page again", () -> list.getAdapter().getCount() == 17);

		// Row 1 opens an article screen with its infoid, and row 3 opens the browser with a portal
		// address. Both pass the category name as the title extra.
		click(list, 1);
		Intent article = started(screen);
		assertEquals(WMH_NewsDetailView.class.getName(), article.getComponent().getClassName());
		assertEquals("ggfw-001", article.getStringExtra("infoid"));
		assertEquals("018006001001", article.getStringExtra("categorynum"));
		assertEquals("入学指南", article.getStringExtra("title"));

		click(list, 3);
		Intent page = started(screen);
		assertEquals(WMH_URLView.class.getName(), page.getComponent().getClassName());
		assertEquals(portal.base() + "/ggfw/school.html", page.getStringExtra("url"));
		assertEquals("入学指南", page.getStringExtra("title"));
	}

	@Test
	public void browserLoadsTheTileAddressAndDialsTelLinksAsWritten() {
		// Tile pic9 starts WMH_URLView with a fixed address and title.
		WMH_GPS_View grid = start(WMH_GPS_View.class);
		grid.findViewById(R.id.pic9).performClick();
		WMH_URLView browser = start(WMH_URLView.class, started(grid));
		WebView web = browser.findViewById(R.id.mycontent);
		assertEquals("人大代表工作平台", browser.top_title.getText().toString());
		assertEquals("http://delegate-portal.example/login.aspx", shadowOf(web).getLastLoadedUrl());

		// A portal http address is loaded in the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, portal.base() + "/ggfw/school.html");
		assertEquals(portal.base() + "/ggfw/school.html", shadowOf(web).getLastLoadedUrl());

		// A tel link starts ACTION_DIAL with the same data string, for a long number and for a
		// short one alike.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:02112345678");
		Intent dial = started(browser);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02112345678", dial.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12333");
		assertEquals("tel:12333", started(browser).getDataString());
	}
}
