/*
 * Robolectric tests drive the mobile-office home screens against the server held in office: the
 * icon pages, the icon list, backup and restore, system settings, user sync, update and help. Each
 * test starts an activity with start and clicks views or dialog buttons. It then reads the intent
 * that was launched with started, or polls with waitFor for work that finishes off the main
 * thread. host runs before every test and points the app's fixed database path at Robolectric's
 * database folder. restore takes back the inbox row, the network-check flag and the server's
 * update.xml. All tests share one config store through DBHelp, so each test sets the config values
 * it depends on.
 */
package com.quaralia.wmh.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.viewflow.example.MainViewFlow;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.ui.backup.BackupView;
import com.quaralia.wmh.ui.ds.DSView;
import com.quaralia.wmh.ui.help.HelpView;
import com.quaralia.wmh.ui.login.LoginView;
import com.quaralia.wmh.ui.main.MainView;
import com.quaralia.wmh.ui.sysconfig.SysconfigView;
import com.quaralia.wmh.ui.toolview.Tool9ggView;
import com.quaralia.wmh.ui.update.UpdateView;

public class OaHomeTest extends AppTest {
	/**
	 * The tests cast this application to FrameParam to set the current user guid.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The inbox row a test adds to the server; restore removes the first row in that table equal
	 * to this map, compared by content.
	 */
	private final Map<String, String> unread = new LinkedHashMap<>();

	/** The host's part: the app's fixed database folder is where this host keeps the app's databases, and sounds play. */
	@Before
	public void host() throws Exception {
		// Gives every data source an empty MediaInfo, so sounds the app plays can be prepared
		// under the media player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// The path named by R.string.dbpath becomes a symbolic link to Robolectric's database
		// folder, so files at that path and databases opened through Context are the same files.
		Path link = Paths.get(app.getString(R.string.dbpath));
		// createSymbolicLink needs the parent folder to exist.
		Files.createDirectories(link.getParent());
		// A link left from the previous test would make createSymbolicLink fail with
		// FileAlreadyExistsException.
		Files.deleteIfExists(link);
		// getDatabasePath is called only to find the folder; the name "x" is never opened.
		Files.createSymbolicLink(link, app.getDatabasePath("x").getParentFile().toPath());
	}

	@After
	public void restore() {
		office.store().table("inbox").remove(unread);
		// A static flag lives on from test to test, so it is cleared here.
		MainService.isNetCheck = false;
		// Tests rewrite the offered version (one sets 2.1.3, another 3.0), so the server is put
		// back to 2.2.0 after each test.
		update("2.2.0");
	}

	/**
	 * Writes update.xml on the server with the given version; the offer the app shows names the
	 * package after that version, for example mobileoa_V3.0.apk for "3.0".
	 */
	private static void update(String version) {
		office.keep("mobileoa/update", "update.xml", ("<update><version>" + version + "</version><name>mobileoa</name>"
				+ "<clientname>mobileoa_2.2.0.apk</clientname><updateinfo>通讯录支持拼音查找</updateinfo></update>")
				.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Asks the adapter for a fresh view of the page and returns the first direct child Button
	 * whose text equals title; nested buttons are not searched, and null comes back when none
	 * matches.
	 */
	private static Button icon(ViewFlow flow, int page, String title) {
		ViewGroup g = (ViewGroup) flow.getAdapter().getView(page, null, flow);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof Button && title.equals(((Button) g.getChildAt(i)).getText().toString())) {
				return (Button) g.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether any toast so far showed the text: the service's toasts come in beside the screen's. */
	private boolean toasted(String text) {
		// Reads the text of the R.id.message view of each shown toast, from first to last.
		for (Toast t : shadowOf(app).getShownToasts()) {
			if (((TextView) t.getView().findViewById(R.id.message)).getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void homeShowsIconPagesWelcomeAndNotifiesNewMail() {
		// The message tip is turned on because the test expects the new-mail notification and
		// toast at its end.
		DBHelp.setConfigValue(app, "isMessageTip", "1");
		((FrameParam) app).setUserguid("u-wangwu");
		// With the last known mail count at 0, the one unread row added below counts as new mail.
		MainService.lastallmailnums = 0;
		unread.put("userguid", "u-wangwu");
		unread.put("status", "0");
		office.store().insert("inbox", unread);
		// The extra "1" is what the screen reports right away as 1封未读邮件, before any service poll.
		MainViewFlow v = start(MainViewFlow.class, new Intent(app, MainViewFlow.class).putExtra("unreadMailNums", "1"));
		assertTrue(toasted("1封未读邮件"));
		ViewFlow flow = (ViewFlow) v.findViewById(R.id.viewflow);
		// Two icon pages: page 0 holds 工作日志, page 1 holds 系统设置.
		assertEquals(2, flow.getAdapter().getCount());
		icon(flow, 1, "系统设置").performClick();
		assertEquals(SysconfigView.class.getName(), started(v).getComponent().getClassName());
		icon(flow, 0, "工作日志").performClick();
		// The intent the icon launched is started here as Tool9ggView, whose grid is expected to
		// show 2 entries.
		Tool9ggView grid = start(Tool9ggView.class, started(v));
		assertEquals(2, ((GridView) grid.findViewById(R.id.gv)).getAdapter().getCount());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification and toast come from MainService threads, so they are polled, not
		// asserted at once.
		waitFor("new-mail notification", () -> shadowOf(nm).getNotification(MainService.MAIL_NOTIFICATION_FLAG) != null);
		waitFor("new-mail toast", () -> toasted("收到新邮件！"));
	}

	@Test
	public void homeOffersTheSyncWhenNoOrganisationIsStored() {
		// The server offers 2.1.3 here, and the latest dialog is expected to be the sync offer.
		update("2.1.3");
		start(MainViewFlow.class, new Intent(app, MainViewFlow.class).putExtra("unreadMailNums", ""));
		waitFor("sync offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// In this dialog btNeg starts the sync; the four users come from the server's organisation
		// data.
		ShadowDialog.getLatestDialog().findViewById(R.id.btNeg).performClick();
		waitFor("users synced", () -> DBHelp.getUserNums(app) == 4);
	}

	@Test
	public void mainViewShowsTheIconsAsListAndOpensBackup() {
		((FrameParam) app).setUserguid("u-zhangsan");
		// displayType "1" selects the list layout, so lvIcon is expected to be visible.
		DBHelp.setConfigValue(app, "displayType", "1");
		// oa-device-1 is the registered device, so the log-in goes through to the home screen.
		OaLoginTest.device("oa-device-1");
		LoginView login = OaLoginTest.login("zhangsan", "123456");
		waitFor("home", login::isFinishing);
		// The intent the log-in launched is started as MainView to check the list of icons.
		MainView v = start(MainView.class, started(login));
		ListView lv = (ListView) v.findViewById(R.id.lvIcon);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(12, lv.getAdapter().getCount());
		// Position 11 is the last of the 12 icons and opens the backup screen.
		lv.performItemClick(null, 11, 0);
		assertEquals(BackupView.class.getName(), started(v).getComponent().getClassName());
	}

	@Test
	public void backupCopiesTheDatabaseAndRestoresIt() {
		DBHelp.setConfigValue(app, "loginid", "zhangsan");
		BackupView v = start(BackupView.class);
		// Empties the backup folder, so the list holds only the backup made below; the folder must
		// exist, as listFiles returns null otherwise.
		for (File f : new File("/sdcard/mobileoa/backupdb").listFiles()) {
			f.delete();
		}
		// Reloads the list after the files were deleted behind the screen's back.
		v.refreshData();
		v.findViewById(R.id.backup_btBackup).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.ai_et)).setText("daily");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog button posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) v.findViewById(R.id.lvBackup);
		assertEquals(1, lv.getAdapter().getCount());
		// loginid is changed after the backup, so the restore can be seen to bring back
		// "zhangsan".
		DBHelp.setConfigValue(app, "loginid", "changed");
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_lv);
		// Item 2 of the long-click menu is the restore, confirmed by the next dialog's positive
		// button.
		menu.performItemClick(null, 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the restore the app starts again at WMH_InitView.
		assertEquals(WMH_InitView.class.getName(), started(v).getComponent().getClassName());
		assertEquals("zhangsan", DBHelp.getConfigValue(app, "loginid"));
	}

	@Test
	public void settingsSetTheServerAndShowTheSortAndDisplayRows() {
		DBHelp.setConfigValue(app, "isLogin", "1");
		SysconfigView v = start(SysconfigView.class);
		ListView lv = (ListView) v.findViewById(R.id.sys_lv);
		assertEquals(8, lv.getAdapter().getCount());
		MainView.titles = null; // a start through MainViewFlow: MainView has not run
		// Row 5 opens a dialog with 12 children in R.id.ll, one for each home icon; row 6 chooses
		// the display type, and its item 1 stores "1".
		lv.performItemClick(null, 5, 0);
		assertEquals(12, ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll)).getChildCount());
		lv.performItemClick(null, 6, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("1", DBHelp.getConfigValue(app, "displayType"));
		// The saved name and hashed password are what the fresh LoginView uses to log in without
		// input after row 2 is clicked.
		DBHelp.setConfigValue(app, "loginid", "zhangsan");
		DBHelp.setConfigValue(app, "password", MDUtil.authPassword("123456"));
		lv.performItemClick(null, 2, 0);
		OaLoginTest.device("oa-device-1");
		LoginView login = start(LoginView.class);
		waitFor("automatic log-in", login::isFinishing);

		lv.performItemClick(null, 0, 0);
		AlertDialog ip = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ip.findViewById(R.id.ai_et)).setText("127.0.0.1:18602");
		ip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:18602/mobileoa/seam", DBHelp.getConfigValue(app, "seamurl"));

		lv.performItemClick(null, 4, 0);
		// Confirming row 4 logs out: it restarts at WMH_InitView and clears isLogin to "".
		ShadowDialog.getLatestDialog().findViewById(R.id.btPos).performClick();
		assertEquals(WMH_InitView.class.getName(), started(v).getComponent().getClassName());
		assertEquals("", DBHelp.getConfigValue(app, "isLogin"));

		((ListView) start(SysconfigView.class).findViewById(R.id.sys_lv)).performItemClick(null, 0, 0);
		// A new settings screen is used because the old one was left. The neutral button of the
		// address dialog tests the connection and shows 连接成功.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor("connection test", () -> "连接成功".equals(toast()));
	}

	@Test
	public void syncStoresUsersWithPinyinAndShowsTheInfo() {
		DSView v = start(DSView.class);
		v.findViewById(R.id.ds_bt).performClick();
		// The sync runs in the background; dsinfo holding 人员信息 marks its end.
		waitFor("sync info", () -> DBHelp.getConfigValue(app, "dsinfo").contains("人员信息"));
		assertEquals(4, DBHelp.getUserNums(app));
		assertEquals(3, DBHelp.getOuCount(app));
		// Users are found by pinyin initials: "zs" finds 张三.
		assertEquals("张三", DBHelp.getUserOnPyForPersonChoose(app, "zs").get(0).get("title"));
		// The info page loaded into the WebView is expected to hold the user count 4.
		waitFor("info shown", () -> String.valueOf(shadowOf((WebView) v.findViewById(R.id.ds_wv_info)).getLastLoadDataWithBaseURL().data).contains("4"));
	}

	@Test
	public void updateDownloadsTheNewerPackage() {
		File apk = new File("/sdcard/mobileoa/update/mobileoa_V2.2.0.apk");
		// Deleting the package first makes the size check below wait for a fresh download.
		apk.delete();
		UpdateView v = start(UpdateView.class);
		v.findViewById(R.id.uv_bt).performClick();
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("mobileoa_V2.2.0.apk"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is done when its size equals the server's package file.
		waitFor("package", () -> apk.length() == new File("stubs/data/office/files/mobileoa/update/mobileoa_2.2.0.apk").length());

		update("3.0"); // fewer parts than 2.1.3, and newer
		v.findViewById(R.id.uv_bt).performClick();
		waitFor("offer of 3.0", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("mobileoa_V3.0.apk"));
	}

	@Test
	public void helpShowsItsPage() {
		HelpView v = start(HelpView.class);
		// The help page is loaded as data, so its HTML is read from the WebView shadow.
		assertTrue(shadowOf((WebView) v.findViewById(R.id.help_wv)).getLastLoadDataWithBaseURL().data.contains("移动办公V2.1.3"));
	}
}
