/*
 * Drives the user centre: logging in through the full screen and through the dialog, online and
 * offline, registration with its field checks and mobile code, the user page, password change, and
 * collecting articles into favourites. The shared `login` helper signs a user in through the real
 * screen, and later tests build on the session it leaves. Results are checked both in the config
 * values the app writes, such as `isLogin` and `loginid`, and in the portal store's user, code and
 * collect tables.
 */
package com.quaralia.wmh.yhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTSDetailView;
import com.quaralia.wmh.shhp.ui.yhzx.SHHP_YHZX_Favourite_View;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_LoginView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_Login_dialogView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_UserDetailView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_UserEditView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_UserRegisterView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
import com.quaralia.wmh.tools.MDUtil;

public class UserCentreTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the full login screen; returns the user page it opens. */
	private static Intent login(String id, String password) {
		WMH_LoginView screen = start(WMH_LoginView.class);
		type(screen, R.id.loginname, id);
		type(screen, R.id.loginps, password);
		screen.findViewById(R.id.loginbtn).performClick();
		waitFor("the login", screen::isFinishing);
		return started(screen);
	}

	/**
	 * Runs every task queued on the main looper, such as work posted by dialog buttons.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginStoresTheUserAndOpensTheUserPage() {
		Intent page = login("zhangsan", "123456");
		assertEquals(WMH_UserDetailView.class.getName(), page.getComponent().getClassName());
		assertEquals("张三", page.getStringExtra("username"));
		FrameParam fp = (FrameParam) org.robolectric.RuntimeEnvironment.getApplication();
		assertEquals("1", DBHelp.getConfigValue(fp, "isLogin"));
		assertEquals("zhangsan", DBHelp.getConfigValue(fp, "loginid"));
		assertEquals("zhangsan", fp.getLoginid());
		// The stored password is the `MDUtil.authPassword` value of the password, not the text
		// typed.
		assertEquals(MDUtil.authPassword("123456"), DBHelp.getConfigValue(fp, "password"));
		assertEquals("zhangsan@example.org", DBHelp.getConfigValue(fp, "email"));
		assertEquals("张三", DBHelp.getConfigValue(fp, "displayname"));
		// `USERDETAIL` keeps the user record as XML, with the phone number in a `Tel` element.
		assertTrue(DBHelp.getConfigValue(fp, "USERDETAIL").contains("<Tel>13800000001</Tel>"));
	}

	@Test
	public void loginDialogRefusesEmptyFieldsAndAWrongPair() {
		WMH_Login_dialogView dialog = start(WMH_Login_dialogView.class);
		dialog.findViewById(R.id.login_btn).performClick();
		assertNotNull(((EditText) dialog.findViewById(R.id.et_name2)).getError());
		// With the fields empty the click sets an error on the name field and starts no task.
		assertTrue(!dialog.isTaskExecuteFlag);

		type(dialog, R.id.et_name2, "zhangsan");
		type(dialog, R.id.et_password2, "654321");
		dialog.findViewById(R.id.login_btn).performClick();
		// Appending "" turns the toast's `CharSequence`, or null, into a String for the
		// comparison.
		waitFor("the refusal", () -> "登录失败!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ""));
		assertTrue(!dialog.isFinishing());
		// A refused login leaves `isLogin` empty.
		assertEquals("", DBHelp.getConfigValue(dialog, "isLogin"));

		// Offline, an earlier log-in's reply does not let a wrong password in.
		login("zhangsan", "123456");
		// The online login leaves its reply behind, then `isLogin` is cleared so the offline
		// attempt starts logged out.
		DBHelp.setConfigValue(dialog, "isLogin", "");
		ConnectivityManager cm = (ConnectivityManager) dialog.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline; the earlier value is restored in
		// `finally`.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			WMH_Login_dialogView offline = start(WMH_Login_dialogView.class);
			type(offline, R.id.et_name2, "zhangsan");
			type(offline, R.id.et_password2, "654321");
			offline.findViewById(R.id.login_btn).performClick();
			// The attempt is over once the task flag drops back to false.
			waitFor("the offline refusal", () -> !offline.isTaskExecuteFlag);
			assertTrue(!offline.isFinishing());
			assertEquals("", DBHelp.getConfigValue(offline, "isLogin"));
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void registerStoresTheAccountOnceAndChecksTheFields() {
		WMH_UserRegisterView screen = start(WMH_UserRegisterView.class);
		type(screen, R.id.reg_loginname, "9zhao");
		screen.findViewById(R.id.register_btn).performClick();
		// A login name starting with a digit is rejected with this error text.
		assertEquals("登录名只能由字母和数字组成", ((EditText) screen.findViewById(R.id.reg_loginname)).getError().toString());

		type(screen, R.id.reg_loginname, "zhaoliu");
		type(screen, R.id.reg_name, "赵六");
		type(screen, R.id.reg_mobile, "13700001111");
		// Asking for a code writes a `rancode` row keyed by the mobile number and holding the
		// display name typed.
		screen.findViewById(R.id.yzmbutton).performClick();
		waitFor("the code asked for", () -> "请求成功，注意查收短信,填入验证码，进行手机验证！".equals(toast()));
		assertEquals("赵六", portal.store().first("rancode", "Mobile", "13700001111").get("DisPlayName"));
		type(screen, R.id.reg_address, "示例区新街3号");
		type(screen, R.id.reg_password1, "secret1");
		type(screen, R.id.reg_password2, "secret1");
		type(screen, R.id.reg_email, "zhaoliu@example.org");
		screen.findViewById(R.id.register_btn).performClick();
		// A successful registration finishes the screen, and the account row is checked
		// afterwards.
		waitFor("the registration", screen::isFinishing);
		assertEquals("注册成功！", toast());
		Map<String, String> account = portal.store().first("portaluser", "LoginID", "zhaoliu");
		assertEquals(MDUtil.authPassword("secret1"), account.get("Password"));
		assertEquals("赵六", account.get("UserName"));
		// The new account must also be able to log in through the full login screen.
		assertEquals(WMH_UserDetailView.class.getName(), login("zhaoliu", "secret1").getComponent().getClassName());

		// Registers the same login name again with other details; the refusal must leave the first
		// account's password unchanged.
		WMH_UserRegisterView again = start(WMH_UserRegisterView.class);
		type(again, R.id.reg_loginname, "zhaoliu");
		type(again, R.id.reg_name, "另一人");
		type(again, R.id.reg_address, "别处");
		type(again, R.id.reg_password1, "other12");
		type(again, R.id.reg_password2, "other12");
		type(again, R.id.reg_email, "other@example.org");
		again.findViewById(R.id.register_btn).performClick();
		waitFor("the refusal", () -> "该用户已存在,请修改登录名！".equals(toast()));
		assertEquals(MDUtil.authPassword("secret1"), portal.store().first("portaluser", "LoginID", "zhaoliu").get("Password"));
	}

	@Test
	public void userPageShowsTheUserOpensFavouritesAndLogsOut() {
		WMH_UserDetailView page = start(WMH_UserDetailView.class, login("zhangsan", "123456"));
		assertEquals("张三", ((TextView) page.findViewById(R.id.user_username)).getText().toString());
		assertEquals("zhangsan@example.org", ((TextView) page.findViewById(R.id.user_email)).getText().toString());
		// The view with id `user_info_lastlogintime` is expected to show the user's phone number.
		assertEquals("13800000001", ((TextView) page.findViewById(R.id.user_info_lastlogintime)).getText().toString());

		page.findViewById(R.id.user_info_favorites).performClick();
		assertEquals(SHHP_YHZX_Favourite_View.class.getName(), started(page).getComponent().getClassName());

		// Logging out sets `isLogin` to "0" and closes the page.
		page.findViewById(R.id.exitbtn).performClick();
		assertEquals("0", DBHelp.getConfigValue(page, "isLogin"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndTheNewOneLogsIn() {
		// Creates its own user with a hashed password and an empty phone, so the change does not
		// affect accounts other tests use.
		Map<String, String> u = new LinkedHashMap<>();
		u.put("LoginID", "sunqi");
		u.put("Password", MDUtil.authPassword("oldpass1"));
		u.put("UserName", "孙七");
		u.put("Email", "sunqi@example.org");
		u.put("Tel", "");
		portal.store().insert("portaluser", u);
		WMH_UserDetailView page = start(WMH_UserDetailView.class, login("sunqi", "oldpass1"));
		page.top_right_bt.performClick();
		WMH_UserEditView edit = start(WMH_UserEditView.class, started(page));

		type(edit, R.id.reg_passwordold, "wrongpass");
		type(edit, R.id.reg_password1, "newpass1");
		type(edit, R.id.reg_password2, "newpass1");
		edit.findViewById(R.id.register_btnmodifypsw).performClick();
		// Each change attempt is confirmed in a dialog, and `idle` then runs the work the button
		// queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor("the refusal", () -> "原密码错误！".equals(toast()));

		type(edit, R.id.reg_passwordold, "oldpass1");
		edit.findViewById(R.id.register_btnmodifypsw).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After a change the user is logged out and sent to the login screen, and the new password
		// must then work.
		waitFor("the change", edit::isFinishing);
		assertEquals("0", DBHelp.getConfigValue(edit, "isLogin"));
		assertEquals(WMH_LoginView.class.getName(), started(edit).getComponent().getClassName());
		assertEquals(WMH_UserDetailView.class.getName(), login("sunqi", "newpass1").getComponent().getClassName());
	}

	@Test
	public void collectSendsTheArticleForTheLoggedInUser() {
		login("lisi", "abcdef");
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SHHP_BMTSDetailView.class);
		i.putExtra("infoid", "yhzx-001");
		i.putExtra("categorynum", "007007003");
		i.putExtra("title", "便民服务");
		SHHP_BMTSDetailView detail = start(SHHP_BMTSDetailView.class, i);
		// The article counts as loaded once the task flag is false, and only then is the collect
		// button pressed.
		waitFor("the article", () -> !detail.isTaskExecuteFlag);
		detail.top_right_bt.performClick();
		waitFor("the collect", () -> "收藏成功!".equals(toast()));
		// Exactly one collect row for `lisi` is expected, holding the article's `InfoID`.
		List<Map<String, String>> mine = portal.store().select("collect", r -> r.get("LoginID").equals("lisi"));
		assertEquals(1, mine.size());
		assertEquals("yhzx-001", mine.get(0).get("InfoID"));
	}

	@Test
	public void collectAsksANeverLoggedInUserToLogInFirst() {
		// The row count is taken first so the test can show that declining to log in adds no
		// collect row.
		int before = portal.store().table("collect").size();
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SHHP_ZFXXDetailView.class);
		i.putExtra("infoid", "yhzx-002");
		SHHP_ZFXXDetailView detail = start(SHHP_ZFXXDetailView.class, i);
		waitFor("the article", () -> !detail.isTaskExecuteFlag);
		detail.top_right_bt.performClick();
		// The prompt is a custom dialog read through its `tvMsg` text and `btPos` button.
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("请先登录！", ((TextView) ask.findViewById(R.id.tvMsg)).getText().toString());
		ask.findViewById(R.id.btPos).performClick();
		assertEquals(WMH_LoginView.class.getName(), started(detail).getComponent().getClassName());
		// Runs queued work before recounting, so a late insert would still show up.
		idle();
		assertEquals(before, portal.store().table("collect").size());
	}

	@Test
	public void favouritesListTheUsersItemsAndOpenEachWhereItsCategorySays() {
		login("zhangsan", "123456");
		SHHP_YHZX_Favourite_View list = start(SHHP_YHZX_Favourite_View.class);
		ListView lv = list.findViewById(R.id.mylistview);
		// Position 1 holds the first favourite, and the date is shown as month-day.
		waitFor("the favourites", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("区政府信息公开年度报告", ((TextView) first.findViewById(R.id.category_name)).getText().toString());
		assertEquals("1-15", ((TextView) first.findViewById(R.id.bmts_date)).getText().toString());
		lv.performItemClick(first, 1, 0);
		Intent open = started(list);
		assertEquals(SHHP_ZFXXDetailView.class.getName(), open.getComponent().getClassName());
		assertEquals("yhzx-002", open.getStringExtra("infoid"));
		// The favourite at position 2 opens the tip detail screen instead of the disclosure one,
		// carrying its category number, so the screen opened depends on the item's category.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		open = started(list);
		assertEquals(SHHP_BMTSDetailView.class.getName(), open.getComponent().getClassName());
		assertEquals("007007003", open.getStringExtra("categorynum"));
	}
}
