/*
 * Each tile of the home grid is clicked, and the intent it launches is checked. The first eight
 * tiles open WMH_MainView with a strID extra and store a btnType config value. WMH_MainView is
 * then started with that intent to check the class behind its current tab. pic8 opens the about
 * page, and pic9 and pic10 open WMH_URLView with an http address.
 */
package com.quaralia.wmh.shhp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.setting.WMH_AboutUs;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_URLView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_GGFW_detailedView;
import com.quaralia.wmh.shhp.ui.gzcy.WMH_GZCY_MainView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_MainView;

public class HomeGridTest extends AppTest {

	@Test
	public void eachTileOpensItsTab() {
		WMH_GPS_View grid = start(WMH_GPS_View.class, new Intent().putExtra("flog", "initview"));
		// Each row is view id, strID, btnType and the tab's class; for example pic5 gives strID
		// "2", btnType "5" and WMH_XXGK_MainView.
		Object[][] tiles = { { R.id.pic1, "1", "1", WMH_NewsView.class }, { R.id.qzf_img, "1", "2", WMH_NewsView.class },
				{ R.id.pic2, "1", "3", WMH_NewsView.class }, { R.id.pic3, "1", "4", WMH_NewsView.class },
				{ R.id.pic4, "1", "5", WMH_NewsView.class }, { R.id.pic5, "2", "5", WMH_XXGK_MainView.class },
				{ R.id.pic6, "3", "5", WMH_GGFW_detailedView.class }, { R.id.pic7, "4", "5", WMH_GZCY_MainView.class } };
		for (Object[] tile : tiles) {
			grid.findViewById((Integer) tile[0]).performClick();
			// started gives the intent of this click, because each tile's intent is read before
			// the next click.
			Intent tab = started(grid);
			assertEquals(WMH_MainView.class.getName(), tab.getComponent().getClassName());
			assertEquals(tile[1], tab.getStringExtra("strID"));
			assertEquals(tile[2], DBHelp.getConfigValue(grid, "btnType"));
			WMH_MainView host = start(WMH_MainView.class, tab);
			// The current tab's content intent is read through the shadows of the TabHost and its
			// TabSpec.
			Intent content = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(((Class<?>) tile[3]).getName(), content.getComponent().getClassName());
		}
		grid.findViewById(R.id.pic8).performClick();
		assertEquals(WMH_AboutUs.class.getName(), started(grid).getComponent().getClassName());
		for (int pic : new int[] { R.id.pic9, R.id.pic10 }) {
			grid.findViewById(pic).performClick();
			Intent web = started(grid);
			assertEquals(WMH_URLView.class.getName(), web.getComponent().getClassName());
			assertEquals(true, web.getStringExtra("url").startsWith("http://"));
		}
	}
}
