/*
 * Exercises the GZCY screens: the hub reached through WMH_MainView's tab for strID 4, the
 * consultation, letter and contribution forms, the personal lists with their detail screens, and
 * the leader and mailbox lists. A user is simulated by writing log-in config values through
 * DBHelp. Submitted forms are checked by reading that LoginID's rows from the portal store.
 * Spinner choices and dependent lists take effect only after the main looper idles with time
 * passing, so select and settle run between steps. An empty MainService.allNewTask is what the
 * tests wait on before touching a reloaded list.
 */
package com.quaralia.wmh.gzcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.AppTest;
import com.quaralia.wmh.R;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_URLView;
import com.quaralia.wmh.shhp.ui.gzcy.*;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_Login_dialogView;

public class GzcyTest extends AppTest {

	/** Stores what a log-in stores; a fresh id gives a user with nothing sent yet. */
	private static String logIn(String id) {
		// Writes isLogin, loginid, displayname and email, and returns the id so later store
		// queries can filter by it.
		Context c = RuntimeEnvironment.getApplication();
		DBHelp.setConfigValue(c, "isLogin", "1");
		DBHelp.setConfigValue(c, "loginid", id);
		DBHelp.setConfigValue(c, "displayname", "测试用户");
		DBHelp.setConfigValue(c, "email", "test@example.org");
		return id;
	}

	/**
	 * An 8-character slice of a random UUID keeps each test's stored rows apart, so get(0) finds
	 * the row just sent.
	 */
	private static String newUser() {
		return logIn("u" + UUID.randomUUID().toString().substring(0, 8));
	}

	/** Idles the looper with time passing, so that layouts (and spinner selections) run. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * -1 marks a view with no adapter yet, so waits comparing with a positive count stay false
	 * until one is set.
	 */
	private static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String item(AdapterView<?> v, int pos) {
		return String.valueOf(v.getItemAtPosition(pos));
	}

	/**
	 * Filters a whole table by LoginID. equals is called on loginId, so a row without that column
	 * simply does not match.
	 */
	private static List<Map<String, String>> rows(String table, String loginId) {
		return portal.store().select(table, r -> loginId.equals(r.get("LoginID")));
	}

	/**
	 * The settle after setSelection lets the selection handling run; that is what swaps the
	 * dependent spinner's list in the tests below.
	 */
	private static void select(AdapterView<?> v, int pos) {
		v.setSelection(pos);
		settle();
	}

	@Test
	public void hubPagesHotTopicsOpensThemAndGatesTiles() {
		WMH_MainView host = start(WMH_MainView.class, new Intent().putExtra("strID", "4"));
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		WMH_GZCY_MainView hub = start(WMH_GZCY_MainView.class, tab);
		ListView lv = hub.findViewById(R.id.lv_xjxd);
		// The first page has 13 rows, with the more row at index 12. Clicking that view adds one
		// row, giving 14, after which index 12 opens a WMH_URLView whose url ends with the item's
		// id.
		waitFor("first page", () -> count(lv) == 13);
		lv.getAdapter().getView(12, null, lv).performClick();
		waitFor("more", () -> count(lv) == 14);
		lv.performItemClick(null, 12, 0);
		Intent open = started(hub);
		assertEquals(WMH_URLView.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("url").endsWith("id=jd13"));

		// The second tab fills the same ListView, now with 4 rows.
		hub.findViewById(R.id.frame_btn_ldrd).performClick();
		waitFor("second tab", () -> count(lv) == 4);

		// With isLogin set to 0, a gated tile starts the log-in dialog. After newUser, each tile
		// id starts the screen at the same index in the screens array.
		DBHelp.setConfigValue(hub, "isLogin", "0");
		hub.findViewById(R.id.rl_gzjd).performClick();
		assertEquals(WMH_Login_dialogView.class.getName(), started(hub).getComponent().getClassName());
		newUser();
		int[] ids = { R.id.rl_gzjd, R.id.rl_wdzx, R.id.rl_yhtg, R.id.rl_wdgj, R.id.rl_ldxx, R.id.rl_wdxj, R.id.btn_sjxx,
				R.id.btn_qzxx, R.id.btn_bmldxx, R.id.btn_zqldxx };
		Class<?>[] screens = { WMH_GZCY_gzjdView.class, WMH_GZCY_wdzxView.class, WMH_GZCY_yhtgView.class,
				WMH_GZCY_wdgjView.class, WMH_GZCY_ldxxView.class, WMH_GZCY_wdxjView.class, WMH_GZCY_sjxxView.class,
				WMH_GZCY_qzxxView.class, WMH_GZCY_bmldxxView.class, WMH_GZCY_zqldxxView.class };
		for (int i = 0; i < ids.length; i++) {
			hub.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), started(hub).getComponent().getClassName());
		}
	}

	@Test
	public void consultationChecksTheFormAndComesBackInMyList() {
		String me = newUser();
		WMH_GZCY_gzjdView form = start(WMH_GZCY_gzjdView.class);
		AdapterView<?> kind = form.findViewById(R.id.gzjd_spinner_dw), unit = form.findViewById(R.id.gzjd_spinner_xxdw),
				type = form.findViewById(R.id.gzjd_spinner_lx);
		// The kind spinner decides the unit list: choosing kind 1 swaps the three departments for
		// two towns.
		waitFor("types and departments", () -> count(type) == 3 && count(unit) == 3);
		select(kind, 1);
		waitFor("towns, and no list still on its way",
				() -> count(unit) == 2 && item(unit, 0).equals("东桥镇") && MainService.allNewTask.isEmpty());
		// One more settle lets the new unit adapter take effect before unit 1 is chosen.
		settle();
		select(unit, 1);
		select(type, 1);

		type(form, R.id.gzcy_title, "路灯不亮");
		type(form, R.id.gzjd_content, "西湖街道路灯坏了");
		// A number starting 238 and an empty number each leave an error on the phone field; only
		// the 138 number leads to the success toast.
		type(form, R.id.gzjd_phone, "23800001111");
		form.findViewById(R.id.gzjd_btn_ok).performClick();
		assertNotNull(((EditText) form.findViewById(R.id.gzjd_phone)).getError());
		type(form, R.id.gzjd_phone, "");
		form.findViewById(R.id.gzjd_btn_ok).performClick();
		assertNotNull(((EditText) form.findViewById(R.id.gzjd_phone)).getError());
		type(form, R.id.gzjd_phone, "13800001111");
		form.findViewById(R.id.gzjd_btn_ok).performClick();
		waitFor("sent", () -> "提交成功!".equals(toast()));
		// The stored row carries the unit name and type picked by the spinner positions above.
		Map<String, String> sent = rows("gzcy_consult", me).get(0);
		assertEquals("西湖街道", sent.get("ouname"));
		assertEquals("投诉", sent.get("type"));

		WMH_GZCY_wdzxView mine = start(WMH_GZCY_wdzxView.class);
		ListView lv = mine.findViewById(R.id.lv_wdzx);
		waitFor("my consultations", () -> count(lv) == 1);
		assertTrue(item(lv, 0).contains("路灯不亮"));
	}

	@Test
	public void letterGoesToTheChosenMailboxWithItsPublicChoice() {
		String me = newUser();
		WMH_GZCY_ldxxView form = start(WMH_GZCY_ldxxView.class);
		AdapterView<?> kind = form.findViewById(R.id.ldxx_spinner_email), box = form.findViewById(R.id.ldxx_spinner_xx);
		// The default mailbox kind lists only the secretary. Kind 1 lists two district heads, and
		// box 1 is the one the letter must reach.
		waitFor("secretary", () -> count(box) == 1 && item(box, 0).equals("李明"));
		select(kind, 1);
		waitFor("district heads, and no list still on its way", () -> count(box) == 2 && MainService.allNewTask.isEmpty());
		settle();
		select(box, 1);
		type(form, R.id.ldxx_title, "养老服务");
		type(form, R.id.ldxx_content, "建议增加社区食堂");
		type(form, R.id.ldxx_phone, "13900002222");
		// This radio button leads to pubonweb being stored as false.
		form.findViewById(R.id.ldxx_radiobutton2).performClick();
		form.findViewById(R.id.ldxx_btn_ok).performClick();
		waitFor("sent", () -> "提交成功!".equals(toast()));
		Map<String, String> sent = rows("gzcy_letter", me).get(0);
		assertEquals("赵敏", sent.get("boxname"));
		assertEquals("false", sent.get("pubonweb"));
	}

	@Test
	public void contributionSendsThePhotoTaken() throws Exception {
		String me = newUser();
		WMH_GZCY_yhtgView form = start(WMH_GZCY_yhtgView.class);
		AdapterView<?> column = form.findViewById(R.id.gjgl_spinner_sblm);
		waitFor("columns", () -> count(column) == 2);
		select(column, 1);
		// The camera intent carries an output Uri. The test writes bytes there itself and returns
		// RESULT_OK with no data, so the form must take the photo from that Uri.
		form.findViewById(R.id.paizhao).performClick();
		Intent camera = started(form); // the camera writes its photo to the address it is given
		try (java.io.OutputStream out = form.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write("photo-bytes".getBytes("UTF-8"));
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

		type(form, R.id.gjgl_title, "社区运动会");
		type(form, R.id.gjgl_content, "周末举办");
		type(form, R.id.gjgl_data, "西湖街道");
		form.findViewById(R.id.gjgl_btn_ok).performClick();
		waitFor("sent", () -> "提交成功!".equals(toast()));
		Map<String, String> sent = rows("gzcy_contrib", me).get(0);
		assertEquals("005002", sent.get("categorynum"));
		// The photo travels as MIME base64 in imagestream, so decoding it gives back the written
		// bytes.
		assertEquals("photo-bytes", new String(java.util.Base64.getMimeDecoder().decode(sent.get("imagestream")), "UTF-8"));
		for (java.io.File f : new java.io.File(form.getString(R.string.photoPath_default)).listFiles()) {
			f.delete(); // the photo folder is the host's /sdcard/mobileoa/photo: leave no photo there
		}
	}

	@Test
	public void myListsOpenEachItemWithItsReply() {
		// wanglin is a fixed id whose consultation, letter and contribution already exist, unlike
		// the random ids.
		logIn("wanglin");
		WMH_GZCY_wdzxView zx = start(WMH_GZCY_wdzxView.class);
		Intent d = openFirst(zx, R.id.lv_wdzx);
		Activity detail = start(WMH_GZCY_wdzxDetailedView.class, d);
		assertEquals("幼儿园报名时间", text(detail, R.id.wdzx_title));
		assertEquals("区教育局", text(detail, R.id.wdzx_ouname));
		assertTrue(text(detail, R.id.wdzx_reply).startsWith("报名定于"));

		WMH_GZCY_wdxjView xj = start(WMH_GZCY_wdxjView.class);
		detail = start(WMH_GZCY_wdxjDetailedView.class, openFirst(xj, R.id.lv_wdzx));
		assertEquals("陈刚", text(detail, R.id.wdxj_boxname));
		assertTrue(text(detail, R.id.wdxj_status).startsWith("已交区交通部门"));

		WMH_GZCY_wdgjView gj = start(WMH_GZCY_wdgjView.class);
		detail = start(WMH_GZCY_wdgjDetailedView.class, openFirst(gj, R.id.lv_wdzx));
		assertEquals("社区义诊活动", text(detail, R.id.wdgj_title));
		assertEquals("已采用", text(detail, R.id.wdzx_status));
	}

	/** A leader's photo (60 px wide) rather than the 48 px placeholder. */
	private static boolean isPhoto(View v) {
		return ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 60;
	}

	/**
	 * Clicks row 0 once the list has a row, then waits for a started intent. The one-element array
	 * lets the lambda hand that intent back.
	 */
	private static Intent openFirst(Activity list, int lvId) {
		ListView lv = list.findViewById(lvId);
		waitFor("list", () -> count(lv) >= 1);
		lv.performItemClick(null, 0, 0);
		Intent[] next = new Intent[1];
		waitFor("detail", () -> (next[0] = started(list)) != null);
		return next[0];
	}

	@Test
	public void secretaryCardShowsThePhotoAndALetterReachesTheMailbox() {
		String me = newUser();
		WMH_GZCY_sjxxView card = start(WMH_GZCY_sjxxView.class);
		// Name, duty and photo appear at different times, so the name and the photo each get their
		// own wait.
		waitFor("card", () -> text(card, R.id.sj_name).equals("李明"));
		assertEquals("区委书记", text(card, R.id.sj_duty));
		waitFor("photo", () -> isPhoto(card.findViewById(R.id.img_sjtx)));
		card.findViewById(R.id.sjxx_btn_ok).performClick();
		WMH_GZCY_ldxx_DetailedView letter = start(WMH_GZCY_ldxx_DetailedView.class, started(card));
		assertEquals("李明", text(letter, R.id.et_tjxx));
		type(letter, R.id.sjxx_title, "意见");
		type(letter, R.id.sjxx_content, "优化审批");
		type(letter, R.id.sjxx_phone, "13700003333");
		// With no active network the send must fail with the offline toast and keep the typed
		// text. The finally restores the saved NetworkInfo even when an assertion fails, so the
		// next send runs online.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) letter.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			letter.findViewById(R.id.sjxx_btn_ok).performClick();
			waitFor("offline reply", () -> "本地无此缓存!请联网获取!".equals(toast()));
			assertEquals("a letter not sent stays typed", "优化审批", text(letter, R.id.sjxx_content));
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
		letter.findViewById(R.id.sjxx_btn_ok).performClick();
		waitFor("sent", () -> "提交成功!".equals(toast()));
		// A successful send clears the content field, and a letter from the secretary card is
		// stored with pubonweb true.
		assertEquals("", text(letter, R.id.sjxx_content));
		Map<String, String> sent = rows("gzcy_letter", me).get(0);
		assertEquals("李明", sent.get("boxname"));
		assertEquals("true", sent.get("pubonweb"));
	}

	@Test
	public void mailboxListsOpenTheirLeaderAndLetterScreens() {
		newUser();
		WMH_GZCY_qzxxView heads = start(WMH_GZCY_qzxxView.class);
		ListView lv = heads.findViewById(R.id.lv_bmldxx);
		waitFor("district heads", () -> count(lv) == 2);
		// Thumbnails are read from laid-out children, so the list must have children before row
		// 0's image is checked.
		waitFor("thumbnails", () -> lv.getChildCount() > 0 && isPhoto(lv.getChildAt(0).findViewById(R.id.newsimg)));
		lv.performItemClick(null, 0, 0);
		Intent one = started(heads);
		assertEquals("陈刚", one.getStringExtra("name"));
		WMH_GZCY_qzxx_detailedView head = start(WMH_GZCY_qzxx_detailedView.class, one);
		assertEquals("主持区政府全面工作。", text(head, R.id.tv_qz));
		assertTrue(isPhoto(head.findViewById(R.id.img_qztx)));
		head.findViewById(R.id.qzxx_btn_ok).performClick();
		// The letter button passes the head's mailbox code as ouCode.
		assertEquals("mb-qz1", started(head).getStringExtra("ouCode"));

		WMH_GZCY_qzxxView again = start(WMH_GZCY_qzxxView.class);
		ListView lv2 = again.findViewById(R.id.lv_bmldxx);
		// A second visit must still show two rows. The extra settle gives any late rows time to be
		// appended before the exact count is checked.
		waitFor("second visit", () -> count(lv2) >= 2);
		settle();
		assertEquals("no rows repeat on a second visit", 2, count(lv2));

		// Both other mailbox lists open WMH_GZCY_ldxx_DetailedView from row 1, with an ouCode
		// starting "mb-".
		for (Class<? extends Activity> c : List.of(WMH_GZCY_bmldxxView.class, WMH_GZCY_zqldxxView.class)) {
			Activity boxes = start(c);
			ListView l = boxes.findViewById(R.id.lv_bmldxx);
			waitFor("mailboxes", () -> count(l) == 2);
			l.performItemClick(null, 1, 0);
			Intent write = started(boxes);
			assertEquals(WMH_GZCY_ldxx_DetailedView.class.getName(), write.getComponent().getClassName());
			assertTrue(write.getStringExtra("ouCode").startsWith("mb-"));
		}
	}
}
