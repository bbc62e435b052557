package com.quaralia.wmh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quaralia.wmh.service.MainService;

import stubserver.OfficeServer;
import stubserver.PortalServer;

/**
 * Base of the screen tests: the replacement servers run, MainService is created as the host
 * would when the app starts it, and results come back through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static PortalServer portal;
	protected static OfficeServer office;

	@BeforeClass
	public static void servers() throws Exception {
		portal = PortalServer.get();
		office = OfficeServer.get();
	}

	@Before
	public void createMainService() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(MainService.class).create();
		Robolectric.setupContentProvider(stubserver.MediaProvider.class, "media"); // a device's media provider
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The next activity that the screen started, or null. */
	public static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The text of the latest toast; the app's toasts show it in their own view. */
	public static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		android.view.View text = t.getView() == null ? null : t.getView().findViewById(R.id.message);
		return text instanceof android.widget.TextView ? ((android.widget.TextView) text).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}
}
