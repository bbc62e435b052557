/*
 * These tests cover log-in, offline log-in, device registration and the forced log-out against the
 * server in office. login fills the name and password fields, ticks the given check boxes and
 * clicks the button without waiting. device sets the secure ANDROID_ID that the server uses to
 * tell devices apart. Before every test it is set to oa-device-1, the registered device. dropMail
 * takes back the inbox changes a test made, so tests that count unread mail can run in any order.
 */
package com.quaralia.wmh.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.taptwo.android.widget.viewflow.example.MainViewFlow;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.ui.contacts.ContactsView;
import com.quaralia.wmh.ui.login.LoginView;
import com.quaralia.wmh.ui.login.RegisterView;

public class OaLoginTest extends AppTest {
	/**
	 * The unread row a test inserts; dropMail removes the first equal row from the server's inbox.
	 */
	private final Map<String, String> unread = new LinkedHashMap<>();
	/**
	 * Rows a test switched to read in place; dropMail puts "0" back into the same maps.
	 */
	private final List<Map<String, String>> markedRead = new ArrayList<>();

	@Before
	public void device() {
		device("oa-device-1");
	}

	@After
	public void dropMail() {
		office.store().table("inbox").remove(unread);
		markedRead.forEach(row -> row.put("status", "0"));
	}

	/**
	 * Static so that other test classes can pick the device before a log-in.
	 */
	static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/**
	 * boxes are check box ids ticked before the click; the caller waits for the outcome itself.
	 */
	static LoginView login(String name, String password, int... boxes) {
		LoginView v = start(LoginView.class);
		((EditText) v.findViewById(R.id.username_et)).setText(name);
		((EditText) v.findViewById(R.id.password_et)).setText(password);
		for (int box : boxes) {
			((CheckBox) v.findViewById(box)).setChecked(true);
		}
		v.findViewById(R.id.loginbtn).performClick();
		return v;
	}

	@Test
	public void logsInRemembersAndLogsInAutomaticallyNextTime() {
		// Marks zhangsan's unread mail as read and adds one unread row, so the home intent must
		// carry exactly "1".
		markedRead.addAll(office.store().select("inbox", r -> "u-zhangsan".equals(r.get("userguid")) && "0".equals(r.get("status"))));
		markedRead.forEach(row -> row.put("status", "1"));
		unread.put("userguid", "u-zhangsan");
		unread.put("status", "0");
		office.store().insert("inbox", unread);
		LoginView v = login("zhangsan", "123456", R.id.autologincb);
		waitFor("home", v::isFinishing);
		Intent home = started(v);
		// Only the simple class name is compared; the regular expression drops everything up to
		// the last dot.
		assertEquals("MainViewFlow", home.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("1", home.getStringExtra("unreadMailNums"));
		assertEquals("u-zhangsan", DBHelp.getConfigValue(v, "userguid"));
		// The password is kept in the config only as MDUtil.authPassword of the typed text.
		assertEquals(MDUtil.authPassword("123456"), DBHelp.getConfigValue(v, "password"));
		assertEquals("张三", ((FrameParam) v.getApplication()).getDisplayname());
		assertTrue(Arrays.asList(DBHelp.getLoginHistoryInfo(v)).contains("zhangsan"));

		// Because autologincb was ticked, the next log-in screen fills in the name and logs in by
		// itself.
		LoginView next = start(LoginView.class);
		assertEquals("zhangsan", ((TextView) next.findViewById(R.id.username_et)).getText().toString());
		waitFor("automatic log-in", next::isFinishing);
		assertNotNull(started(next).getStringExtra("unreadMailNums"));
	}

	@Test
	public void wrongPairAndDevicesGetTheirMessages() {
		LoginView v = login("zhangsan", "wrong");
		waitFor("refusal", () -> "用户名或密码错误！".equals(toast()));
		// zhaoliu has the right password, but oa-device-1 is not registered for that user; on
		// oa-device-2 the registration is still pending.
		v = login("zhaoliu", "222222");
		waitFor("unregistered", () -> "移动办公身份未通过验证！".equals(toast()));
		device("oa-device-2");
		v = login("zhaoliu", "222222");
		waitFor("pending", () -> "移动办公身份正在审核中！".equals(toast()));
		assertTrue(!v.isFinishing());
	}

	@Test
	public void offlineLogInOpensTheAddressBook() {
		// lg_tj with empty fields logs in offline, opens the address book at once and sets
		// isTuojiLogin to "1".
		LoginView v = login("", "", R.id.lg_tj);
		assertEquals(ContactsView.class.getName(), started(v).getComponent().getClassName());
		assertEquals("1", DBHelp.getConfigValue(v, "isTuojiLogin"));
	}

	@Test
	public void registersADeviceOnce() {
		// oa-device-3 is unknown, so the first request is stored as pending and the second is
		// refused.
		device("oa-device-3");
		RegisterView v = start(RegisterView.class);
		((EditText) v.findViewById(R.id.imei_name)).setText("wangwu");
		((EditText) v.findViewById(R.id.imei_password)).setText("111111");
		v.findViewById(R.id.regis_button).performClick();
		assertEquals("注册信息发送成功,请等待审核！", toast());
		assertEquals("pending", office.store().select("device", d -> "oa-device-3".equals(d.get("deviceid"))).get(0).get("status"));
		v.findViewById(R.id.regis_button).performClick();
		assertEquals("该身份已经注册过！", toast());
	}

	@Test
	public void aLoginOnAnotherDeviceSendsTheUserBackToLogIn() throws Exception {
		LoginView v = login("lisi", "654321");
		waitFor("home", v::isFinishing);
		start(MainViewFlow.class, started(v));
		// A log-in as lisi from another device on the server ends the session this app holds.
		HttpHelp.getHttpBack(((FrameParam) v.getApplication()).generateUrl("loginCheck", "lisi",
				MDUtil.authPassword("654321"), "1", "another-device", "0"));
		// Interrupting MainService's threads cuts their sleep short, so the log-in status check
		// runs now.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(MainService.class.getName() + "$")) {
				t.interrupt();
			}
		}
		Intent back = null;
		// Polls for up to 20 seconds, every 100 ms, running the main looper each time so the
		// service's activity start gets through.
		long end = System.currentTimeMillis() + 20000;
		while (back == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Stops the service's log-in status refresh loop so it does not run on into later tests.
		MainService.isrefreshloginstatusflag = false;
		assertEquals(LoginView.class.getName(), back.getComponent().getClassName());
		// Starting the returned intent shows the another-device warning on the log-in screen.
		start(LoginView.class, back);
		assertEquals(v.getString(R.string.another_device_login_warning),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
