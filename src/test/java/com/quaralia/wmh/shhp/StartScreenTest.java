/*
 * The start screen is tested against the portal server: it reports the install and handles the
 * licence key. A refused key opens a code prompt, and the typed code is stored in upper case.
 * fadeInAndOpen is called directly to take the path that follows a valid key. That path opens the
 * home grid, fetches the start image and records its id. A second init with the same image id then
 * fetches nothing.
 */
package com.quaralia.wmh.shhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.PhoneHelp;

public class StartScreenTest extends AppTest {

	@Test
	public void reportsTheInstallAndRefusesAWrongLicenceCode() {
		// The device table's size before start; the install report adds exactly one row after it.
		int before = portal.store().table("device").size();
		WMH_InitView screen = start(WMH_InitView.class);
		String device = PhoneHelp.getDeviceId(screen);
		List<Map<String, String>> reported = portal.store().table("device");
		waitFor("install report", () -> reported.size() == before + 1);
		// The new row's serialid is the id PhoneHelp gives for this device.
		assertEquals(device, reported.get(before).get("serialid"));

		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(licence).getMessage().toString().contains("无效的授权文件"));
		// Accepting the invalid-licence message opens the code prompt.
		licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入授权码", shadowOf(input).getTitle().toString());
		((EditText) input.findViewById(R.id.ai_et)).setText("wrong-code");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The typed code is stored in upper case, "wrong-code" as "WRONG-CODE", before it is found
		// invalid.
		assertEquals("WRONG-CODE", DBHelp.getConfigValue(screen, "epointLicKey"));
		assertEquals("授权码无效", toast());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void aValidKeyOpensTheHomeAndFetchesTheStartImageOnce() {
		WMH_InitView screen = start(WMH_InitView.class);
		screen.fadeInAndOpen(); // what runs after a valid key
		waitFor("home", () -> {
			// Moves the main looper's clock 100 ms per poll, so delayed steps of the fade run and
			// the home screen opens.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return screen.isFinishing();
		});
		android.content.Intent home = started(screen);
		assertEquals(WMH_GPS_View.class.getName(), home.getComponent().getClassName());
		assertEquals("initview", home.getStringExtra("flog"));
		android.widget.ImageView start = (android.widget.ImageView) screen.findViewById(R.id.imgView);
		// Both the stored flag and the shown drawable are needed; the flag alone does not prove
		// the image was loaded.
		waitFor("start image", () -> "1".equals(DBHelp.getConfigValue(screen, "ISHASINITIMG")) && start.getDrawable() != null);
		assertEquals("sy-2026-12", DBHelp.getConfigValue(screen, "INITIMAGEID"));

		// A marker value: if init fetched the image again, it would overwrite "kept".
		DBHelp.setConfigValue(screen, "ISHASINITIMG", "kept");
		screen.init();
		assertEquals("a second run with the same imgid fetches nothing", "kept", DBHelp.getConfigValue(screen, "ISHASINITIMG"));
	}
}
