/*
 * With the portal server stopped, opening the public-service list must end in the time-out toast.
 * The screen must stay open, have no call running and hide its progress bar. The server is started
 * again in finally, so later tests have it whatever the outcome.
 */
package com.quaralia.wmh.shhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_GGFW_detailedView;

public class ServerDownTest extends AppTest {

	@Test
	public void aCallToAStoppedServerEndsInTheTimeOutToastAndTheScreenStaysUsable() throws Exception {
		portal.stop();
		try {
			WMH_GGFW_detailedView screen = start(WMH_GGFW_detailedView.class,
					new Intent().putExtra("categorynum", "018006").putExtra("title", "公共服务"));
			waitFor("the time-out toast", () -> "网络连接超时".equals(String.valueOf(toast())));
			assertFalse(screen.isFinishing());
			assertFalse("a new call may start", screen.synTask());
			assertEquals(View.GONE, screen.findViewById(R.id.gp_topbar_pbar).getVisibility());
		} finally {
			portal.start();
		}
	}
}
