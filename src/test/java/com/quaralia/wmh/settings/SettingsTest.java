/*
 * The portal settings area is tested against the server held in portal: the new-message count,
 * cache clearing, font size, update offer, my messages, feedback, about and the new-message
 * notification. newMessage adds a category 029 message on the server, and the @After method
 * removes every such row. Background work is awaited with waitFor. MainService's polling threads
 * are interrupted to wake them early, and at the end again so they finish.
 */
package com.quaralia.wmh.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.WMH_GPS_View;
import com.quaralia.wmh.shhp.ui.setting.WMH_AboutUs;
import com.quaralia.wmh.shhp.ui.setting.WMH_MSG_detailedView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.setting.WMH_UserRequest;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_UserDetailView;
import com.quaralia.wmh.tools.SDCardHelp;

public class SettingsTest extends AppTest {

	/**
	 * Counts the messages added during the run; it is never reset, so every id and title stays
	 * distinct.
	 */
	private static int added;

	/** A new message of category 029 on the server. */
	private static void newMessage() {
		Map<String, String> row = new LinkedHashMap<>();
		// The "set-test-" prefix is what removeNewMessages matches.
		row.put("InfoID", "set-test-" + (++added));
		row.put("CategoryNum", "029");
		row.put("Title", "新消息" + added);
		row.put("InfoDate", "2026-12-01 10:00:00");
		portal.store().insert("info", row);
	}

	@After
	public void removeNewMessages() {
		portal.store().table("info").removeIf(r -> r.get("InfoID").startsWith("set-test-"));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WMH_SettingView settings() {
		return start(WMH_SettingView.class);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsLoginAndTheMessagesNewSinceLastSeen() {
		// Config values the screen reads to show the log-in state and the user's name.
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "isLogin", "1");
		DBHelp.setConfigValue(RuntimeEnvironment.getApplication(), "displayname", "张三");
		WMH_SettingView first = settings();
		// The count is fetched in the background; an empty text means it has not arrived yet.
		waitFor("message count", () -> text(first, R.id.mymsgnum_txt).length() > 0);
		// The first visit records the count it saw, so it shows 0; after two new messages the next
		// visit shows 2.
		assertEquals("0", text(first, R.id.mymsgnum_txt));
		assertEquals("已登录", text(first, R.id.tv_login));

		newMessage();
		newMessage();
		WMH_SettingView again = settings();
		waitFor("message count", () -> text(again, R.id.mymsgnum_txt).length() > 0);
		assertEquals("2", text(again, R.id.mymsgnum_txt));

		again.findViewById(R.id.rl_my_news).performClick();
		Intent messages = started(again);
		assertEquals(WMH_MSG_detailedView.class.getName(), messages.getComponent().getClassName());
		// The count travels as the num extra, and the list is expected to show the two new
		// messages first.
		assertEquals("2", messages.getStringExtra("num"));
		ListView newest = (ListView) start(WMH_MSG_detailedView.class, messages).findViewById(R.id.fwdhlistview);
		waitFor("the new messages", () -> newest.getAdapter() != null && newest.getAdapter().getCount() >= 2);
		for (int i = 0; i < 2; i++) {
			assertTrue(String.valueOf(((Map<?, ?>) newest.getItemAtPosition(i)).get("ItemTitle")).startsWith("新消息"));
		}
		again.findViewById(R.id.rl_mytongzhou).performClick();
		Intent user = started(again);
		assertEquals(WMH_UserDetailView.class.getName(), user.getComponent().getClassName());
		// The user detail screen gets the stored displayname as username.
		assertEquals("张三", user.getStringExtra("username"));
	}

	@Test
	public void clearsTheCacheAndKeepsTheChosenFontSize() throws Exception {
		// A 2048-byte file in the image cache folder makes the cache size differ from 0KB.
		File images = new File(SDCardHelp.getPath(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.hpyw_cachespath)));
		images.mkdirs();
		java.nio.file.Files.write(new File(images, "a.jpg").toPath(), new byte[2048]);
		WMH_SettingView screen = settings();
		assertFalse("0KB".equals(text(screen, R.id.cachesize_txt)));
		// Waits for the saved server reply, so the clearing also has a file to remove from the
		// files folder.
		waitFor("saved replies", () -> new File(screen.getFilesDir(), "GetXmlapk").exists());

		screen.findViewById(R.id.rl_clear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the confirmed clearing the size reads 0KB, the image folder is gone and the files
		// folder is empty.
		assertEquals("0KB", text(screen, R.id.cachesize_txt));
		assertFalse(images.exists());
		assertEquals(0, screen.getFilesDir().list().length);

		screen.findViewById(R.id.rl_chacator_setting).performClick();
		// Item 0 of the font dialog is 大号字; it is stored in the config, so a new settings screen
		// shows it too.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("大号字", text(screen, R.id.tv_ztdx));
		assertEquals("大号字", text(settings(), R.id.tv_ztdx));
		assertEquals("大号字", DBHelp.getConfigValue(screen, "CONTENTFONTSIZENAME"));
	}

	@Test
	public void listsMyMessagesAndOpensOne() {
		WMH_MSG_detailedView screen = start(WMH_MSG_detailedView.class);
		ListView list = (ListView) screen.findViewById(R.id.fwdhlistview);
		waitFor("messages", () -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getCount() >= 2);
		assertEquals("您的咨询已受理", ((Map<?, ?>) list.getItemAtPosition(0)).get("ItemTitle"));
		// Row 1 opens the news detail with its id and category as extras.
		shadowOf(list).performItemClick(1);
		Intent open = started(screen);
		assertEquals(WMH_NewsDetailView.class.getName(), open.getComponent().getClassName());
		assertEquals("set-msg-2", open.getStringExtra("infoid"));
		assertEquals("029", open.getStringExtra("categorynum"));

		// Opened for one new message, the footer brings the next one, in pages of the same size.
		WMH_MSG_detailedView one = start(WMH_MSG_detailedView.class,
				new Intent(screen, WMH_MSG_detailedView.class).putExtra("num", "1"));
		ListView rows = (ListView) one.findViewById(R.id.fwdhlistview);
		waitFor("first page", () -> rows.getAdapter() != null);
		// One footer, the load-more row, sits after the rows.
		assertEquals(1, rows.getFooterViewsCount());
		// The footer is the last adapter position, because the ListView's adapter counts header
		// and footer views.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		// A count of 3 means two message rows plus the footer: the one-row page and the next
		// one-row page.
		waitFor("next page", () -> rows.getAdapter().getCount() == 3);
		assertEquals("欢迎使用示例门户客户端", ((Map<?, ?>) rows.getItemAtPosition(1)).get("ItemTitle"));
	}

	@Test
	public void sendsFeedbackThatTheServerKeeps() {
		// The server's live table, so rows added during the test show up in kept.
		List<Map<String, String>> kept = portal.store().table("feedback");
		int before = kept.size();
		WMH_UserRequest screen = start(WMH_UserRequest.class);
		((TextView) screen.findViewById(R.id.user_name)).setText("李四");
		((TextView) screen.findViewById(R.id.user_phone)).setText("13800000000");
		((TextView) screen.findViewById(R.id.uesr_content)).setText("公交 <3路> & 5路 班次太少");
		screen.findViewById(R.id.user_btn_ok).performClick();
		waitFor("reply", () -> "提交成功!".equals(toast()));
		assertEquals("", text(screen, R.id.uesr_content));
		assertEquals(before + 1, kept.size());
		assertEquals("李四", kept.get(before).get("displayname"));
		assertEquals("13800000000", kept.get(before).get("tel"));
		assertEquals("公交 <3路> & 5路 班次太少", kept.get(before).get("infocontent"));

		// Offline, the earlier reply is not shown as if this feedback had been sent.
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the screen must not send; the old network is put back in finally
		// so later tests stay online.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			((TextView) screen.findViewById(R.id.user_name)).setText("李四");
			((TextView) screen.findViewById(R.id.user_phone)).setText("13800000000");
			((TextView) screen.findViewById(R.id.uesr_content)).setText("再提一条");
			screen.findViewById(R.id.user_btn_ok).performClick();
			waitFor("offline reply", () -> "本地无此缓存!请联网获取!".equals(toast()));
			assertEquals("the unsent text stays", "再提一条", text(screen, R.id.uesr_content));
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
		// Still one new row: only the online submission reached the server.
		assertEquals(before + 1, kept.size());
	}

	@Test
	public void showsAboutFromTheHomeGrid() {
		WMH_GPS_View home = start(WMH_GPS_View.class);
		home.findViewById(R.id.pic8).performClick();
		Intent about = started(home);
		assertEquals(WMH_AboutUs.class.getName(), about.getComponent().getClassName());
		WMH_AboutUs screen = start(WMH_AboutUs.class, about);
		assertEquals("关于我们", screen.top_title.getText().toString());
		String page = shadowOf((WebView) screen.findViewById(R.id.mycontent)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("政府网站管理中心"));
	}

	@Test
	public void offersANewerVersionAndOpensItsPackage() throws Exception {
		WMH_SettingView screen = settings();
		// The update addresses must be saved and no service task left pending before the update
		// row is clicked.
		waitFor("update addresses", () -> new File(screen.getFilesDir(), "GetXmlapk").exists() && MainService.allNewTask.isEmpty());
		// Runs results the background task posted to the main looper.
		idle();
		screen.findViewById(R.id.rl_update).performClick();
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("wmh_V2.2.0.apk"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增我的消息提醒"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent open = started(screen);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The package address in the view intent must answer with HTTP 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(open.getDataString()).openConnection()).getResponseCode());
	}

	@Test
	public void notifiesWhenNewMessagesArrive() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DBHelp.setConfigValue(app, "isLogin", "1");
		// Opening settings records the count last seen, which GetInfoCount029 holds once saved.
		settings(); // the count last seen
		waitFor("count seen", () -> new File(app.getFilesDir(), "GetInfoCount029").exists() && MainService.allNewTask.isEmpty());
		newMessage();
		// The service is started by hand; destroy in finally stops it even when an assertion
		// fails.
		org.robolectric.android.controller.ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			wakeMainService(); // the poll's five-minute sleep ends early when interrupted
			waitFor("notification", () -> shadowOf(nm).getNotification(MainService.MAIL_NOTIFICATION_FLAG) != null);
			Notification n = shadowOf(nm).getNotification(MainService.MAIL_NOTIFICATION_FLAG);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(WMH_MSG_detailedView.class.getName(), open.getComponent().getClassName());
			// num counts the messages since the last poll: one here; after two more it becomes
			// "2", not a total of 3.
			assertEquals("1", open.getStringExtra("num"));

			newMessage();
			newMessage();
			wakeMainService();
			waitFor("the next notification opens the next count", () -> "2".equals(shadowOf(
					shadowOf(nm).getNotification(MainService.MAIL_NOTIFICATION_FLAG).contentIntent).getSavedIntent().getStringExtra("num")));
		} finally {
			service.destroy();
		}
		// Keeps waking the threads, because loops asleep in their wait only see the stop once
		// interrupted.
		waitFor("the service's loops end, the message poll among them", () -> {
			wakeMainService();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(MainService.class.getName() + "$") && t.isAlive()) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Interrupts every live thread whose class is nested in MainService; a nested class name
	 * starts with MainService$.
	 */
	private static void wakeMainService() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(MainService.class.getName() + "$")) {
				t.interrupt();
			}
		}
	}
}
