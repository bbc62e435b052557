/*
 * Runs the office mail screens against the office store. It covers the menu's unread count; the
 * inbox and sent box with paging, search and sign status; reading a mail with download, reply,
 * forward and task conversion; composing with chosen people and four kinds of attachment; drafts;
 * and the manager for downloaded attachments. Dialog and menu steps go through ShadowAlertDialog
 * and are followed by idling the main looper, so posted work finishes before the assertions. The
 * compose tests keep the MailSendView controller, so pause and resume can bring it back after a
 * chooser. Several tests delete the files they wrote under /sdcard/mobileoa.
 */
package com.quaralia.wmh.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.OfficeSession;
import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.ui.attachmanager.AttachListView;
import com.quaralia.wmh.ui.attachmanager.AttachManagerView;
import com.quaralia.wmh.ui.audiorecord.AudioRecordView;
import com.quaralia.wmh.ui.filechoose.FileChooseView;
import com.quaralia.wmh.ui.mail.DraftListView;
import com.quaralia.wmh.ui.mail.MailBoxReceiveView;
import com.quaralia.wmh.ui.mail.MailBoxSendView;
import com.quaralia.wmh.ui.mail.MailDetailView;
import com.quaralia.wmh.ui.mail.MailMain;
import com.quaralia.wmh.ui.mail.MailSendView;
import com.quaralia.wmh.ui.personchoose.PersonChooseViewNew;

public class MailTest extends OfficeSession {
	/**
	 * The shared download folder that the detail and attachment screens write to and the
	 * attachment manager lists. The reading test uses one subfolder per mail guid.
	 */
	private static final File DOWNLOADS = new File("/sdcard/mobileoa/attachdownload");

	/**
	 * Inflates a fresh row through the adapter, so any position can be read whether or not it is
	 * on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Passes 0 as the item id, so listeners must go by the position.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Linear search for the first row whose TextView with this id equals title. It returns -1 when
	 * no row matches or a row lacks that view, which the waits read as not yet.
	 */
	private static int find(ListView list, int id, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v != null && ((TextView) v).getText().toString().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Calls the long-click listener directly with an inflated row, without going through touch
	 * handling.
	 */
	private static void longClick(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
	}

	/**
	 * Clicks an item of the latest dialog, then idles the main looper so work posted by its
	 * handler is done.
	 */
	private static void menuItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks that the last started intent targets screen before starting it, so a wrong navigation
	 * fails here.
	 */
	private static <T extends Activity> T open(Class<T> screen, Activity from) {
		Intent it = started(from);
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return start(screen, it);
	}

	/**
	 * The resource id the background drawable was created from identifies which icon the row
	 * shows.
	 */
	private static int drawable(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void menuShowsUnreadCountAndOpensTheBoxes() {
		login("u-wangwu");
		MailMain menu = start(MailMain.class);
		android.widget.GridView grid = menu.findViewById(R.id.mail_gd);
		// The first grid cell's title carries the unread count in brackets: 22 for this user.
		waitFor("unread count", () -> text(grid.getAdapter().getView(0, null, grid), R.id.gvicon_title).equals("收件箱(22)"));
		assertEquals("公务邮件", menu.top_title.getText().toString());
		// 0xFF000000 is opaque black.
		assertEquals(0xFF000000, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gvicon_title)).getCurrentTextColor());
		Class<?>[] screens = { MailBoxReceiveView.class, MailBoxSendView.class, DraftListView.class, MailSendView.class };
		for (int i = 0; i < 4; i++) {
			click(grid, i);
			Intent it = started(menu);
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			// Only the compose cell is checked for pagetype 0, the value the compose tests pass
			// for a new mail.
			if (i == 3) {
				assertEquals(0, it.getIntExtra("pagetype", -1));
			}
		}
	}

	@Test
	public void boxesPageWithReadAndAttachMarksAndSentBoxShowsWhoRead() {
		login("u-wangwu");
		MailBoxReceiveView inbox = start(MailBoxReceiveView.class);
		ListView list = inbox.findViewById(R.id.lv_mailstyle);
		// 21 is 20 mails plus the 更多... footer, and the list must also be visible before the count
		// is trusted.
		waitFor("first page", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 21);
		assertEquals("机房巡检安排", text(row(list, 0), R.id.ml_mailtitle));
		assertTrue(text(row(list, 0), R.id.ml_sandt).startsWith("赵六"));
		// An unread mail has the view_folder_unread background; the attachment mark shows only on
		// a mail with a file.
		assertEquals(R.drawable.view_folder_unread, drawable(row(list, 0).findViewById(R.id.ml_mailimg)));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ml_attach).getVisibility()); // 第21期 has a file
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.ml_attach).getVisibility());
		click(list, 20); // 更多...
		// Two mails from the second page replace the footer, giving 23.
		waitFor("second page", () -> list.getAdapter().getCount() == 23);
		assertEquals("信息科周报 第01期", text(row(list, 21), R.id.ml_mailtitle));
		assertEquals(View.VISIBLE, inbox.top_right_bt.getVisibility()); // 查找
		inbox.top_right_bt.performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.etTitle)).setText("周报 第01期");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the search the count is 2, with the matching mail in row 0.
		waitFor("found", () -> list.getAdapter().getCount() == 2 && text(row(list, 0), R.id.ml_mailtitle).equals("信息科周报 第01期"));

		login("u-zhaoliu");
		MailBoxSendView sent = start(MailBoxSendView.class);
		ListView slist = sent.findViewById(R.id.lv_mailstyle);
		waitFor("sent mail", () -> slist.getVisibility() == View.VISIBLE && slist.getAdapter().getCount() == 21);
		assertEquals("机房巡检安排", text(row(slist, 0), R.id.ml_mailtitle));
		assertEquals(R.drawable.view_folder_unread, drawable(row(slist, 0).findViewById(R.id.ml_mailimg)));
		// In the sent box, a long click opens a menu whose item 0 asks for sign status. The
		// resulting dialog lists each recipient with their state, one per line.
		longClick(slist, 0);
		menuItem(0); // 查看签收情况
		waitFor("sign info", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dlg_msg) != null);
		TextView msg = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dlg_msg);
		assertEquals("王五(未签收)\n张三(已签收)", msg.getText().toString());
	}

	@Test
	public void readingShowsTheMailMarksItReadDownloadsRepliesForwardsAndTurnsItIntoATask() throws Exception {
		login("u-zhangsan");
		MailBoxReceiveView inbox = start(MailBoxReceiveView.class);
		ListView list = inbox.findViewById(R.id.lv_mailstyle);
		waitFor("inbox", () -> list.getVisibility() == View.VISIBLE && find(list, R.id.ml_mailtitle, "关于召开季度工作会议的通知") >= 0);
		click(list, find(list, R.id.ml_mailtitle, "关于召开季度工作会议的通知"));
		Intent it = started(inbox);
		String guid = it.getStringExtra("mailguid");
		// Status is 0 before opening and 1 after the content loads, which shows that reading marks
		// the inbox row as read.
		assertEquals("0", office.store().first("inbox", "guid", guid).get("status"));
		MailDetailView detail = start(MailDetailView.class, it);
		WebView web = detail.findViewById(R.id.md_wv);
		waitFor("content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The body is shown with loadDataWithBaseURL, so the assertions search that HTML for the
		// header lines and the text.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("发信人：李四") && html.contains("收件人：张三") && html.contains("抄送人：赵六"));
		assertTrue(html.contains("发送时间：2024-06-10 08:30:00") && html.contains("三楼会议室召开季度工作会议"));
		assertEquals("1", office.store().first("inbox", "guid", guid).get("status"));

		File saved = new File(DOWNLOADS, guid + "/会议议程.txt");
		detail.top_right_bt.performClick(); // 附件
		ListView files = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_lv);
		click(files, 0);
		// The download is done when the file exists and a dialog is showing. Its positive button
		// then starts ACTION_VIEW on the saved path.
		waitFor("download", () -> saved.isFile() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("季度工作会议议程"));
		button(DialogInterface.BUTTON_POSITIVE); // 打开
		Intent view = started(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());

		// Options menu items 1, 2 and 3 reply, forward and turn the mail into a task. Forward
		// starts the composer with pagetype 3 and the mail's CliengGuid.
		shadowOf(detail).clickMenuItem(1); // 回复
		MailSendView reply = open(MailSendView.class, detail);
		assertEquals("回复:关于召开季度工作会议的通知", ((EditText) reply.findViewById(R.id.mail_title)).getText().toString());
		assertEquals("李四", ((EditText) reply.findViewById(R.id.mail_firstreceiver)).getText().toString());
		shadowOf(detail).clickMenuItem(2); // 转发
		Intent fw = started(detail);
		assertEquals(3, fw.getIntExtra("pagetype", 0));
		assertEquals("m-l01", fw.getStringExtra("CliengGuid"));
		shadowOf(detail).clickMenuItem(3); // 转任务邮件
		waitFor("task mail", () -> "该邮件已转为任务邮件".equals(toast()));
		// task 1 on the inbox row records the conversion. The mail's download subfolder is removed
		// afterwards.
		assertEquals("1", office.store().first("inbox", "guid", guid).get("task"));
		IOHelp.deleteFile(saved.getParentFile());
	}

	/** Picks people in PersonChooseViewNew, started by the compose screen, and comes back to it. */
	private static void choose(ActivityController<MailSendView> c, int button, String... path) {
		c.get().findViewById(button).performClick();
		PersonChooseViewNew pick = open(PersonChooseViewNew.class, c.get());
		ListView list = pick.findViewById(R.id.lvContacts);
		// Each name except the last element of path is a folder: it is opened, and the wait ends
		// once that name has left the list. The last name is ticked instead.
		for (String name : path) {
			waitFor(name, () -> list.getAdapter() != null && find(list, R.id.title, name) >= 0);
			int i = find(list, R.id.title, name);
			if (name == path[path.length - 1]) {
				((CheckBox) row(list, i).findViewById(R.id.cbPerson)).performClick();
			} else {
				click(list, i);
				waitFor("leave " + name, () -> find(list, R.id.title, name) < 0);
			}
		}
		pick.findViewById(R.id.btConfirm_pc).performClick();
		// Pause and resume bring the compose screen back to the front after the chooser confirms.
		c.pause().resume();
	}

	private static void attachFrom(ActivityController<MailSendView> c, int source) {
		c.get().findViewById(R.id.bt_add_attach).performClick();
		menuItem(source);
	}

	@Test
	public void writingTakesPeopleAndFilesRefusesIncompleteMailAndDeliversIt() throws Exception {
		// Sets up a text file to pick from the card and a downloaded file in its own subfolder.
		// The finally removes both folders and any camera photos, so later tests see no extra
		// files.
		File dir = new File("/sdcard/mobileoa/mailtest");
		File doc = new File(dir, "调研报告.txt");
		File dl = new File(DOWNLOADS, "mailtest/预算表.xls");
		AudioRecordView rec = null;
		dir.mkdirs();
		dl.getParentFile().mkdirs();
		Files.write(doc.toPath(), "调研报告正文".getBytes("UTF-8"));
		Files.write(dl.toPath(), new byte[] { 1, 2, 3 });
		try {
			login("u-zhangsan");
			syncOrganisation();
			ActivityController<MailSendView> c = Robolectric.buildActivity(MailSendView.class,
					new Intent().putExtra("pagetype", 0)).setup();
			MailSendView w = c.get();
			// Sending with no title, and then with no recipient, each stops with its own toast, in
			// that order.
			w.findViewById(R.id.sendEmail_btn).performClick();
			assertEquals("请填写邮件标题！", toast());
			((EditText) w.findViewById(R.id.mail_title)).setText("下半年工作计划");
			w.findViewById(R.id.sendEmail_btn).performClick();
			assertEquals("请选择收件人！", toast());

			// The main recipient is reached by opening two folders and then ticking 李四.
			choose(c, R.id.find_receiver_btn1, "区政府办公室", "综合科", "李四");
			assertEquals("李四", ((EditText) w.findViewById(R.id.mail_firstreceiver)).getText().toString());
			// The copy field must be shown first. Its chooser is then used through a search for
			// "zl" rather than through folders.
			w.findViewById(R.id.bt_display_cs).performClick();
			w.findViewById(R.id.find_receiver_btn2).performClick();
			PersonChooseViewNew pick = open(PersonChooseViewNew.class, w);
			ListView people = pick.findViewById(R.id.lvContacts);
			((EditText) pick.findViewById(R.id.et_cz1)).setText("zl");
			pick.findViewById(R.id.bt_cz1).performClick();
			waitFor("search", () -> people.getAdapter() != null && people.getAdapter().getCount() == 1
					&& text(row(people, 0), R.id.title).equals("赵六"));
			((CheckBox) row(people, 0).findViewById(R.id.cbPerson)).performClick();
			pick.findViewById(R.id.btConfirm_pc).performClick();
			c.pause().resume();
			assertEquals("赵六", ((EditText) w.findViewById(R.id.mail_secondreceiver)).getText().toString());

			attachFrom(c, 0); // 内存卡
			FileChooseView fc = open(FileChooseView.class, w);
			ListView fl = fc.findViewById(R.id.filechooselv);
			// Each tap goes one level deeper, from the SD card root down to the file itself.
			for (String name : new String[] { "SD卡", "mobileoa", "mailtest", "调研报告.txt" }) {
				click(fl, find(fl, R.id.fc_title, name));
			}
			c.pause().resume();
			attachFrom(c, 1); // 已下载
			AttachListView al = open(AttachListView.class, w);
			ListView alv = al.findViewById(R.id.lv_mailstyle);
			int i = find(alv, R.id.title, "预算表.xls");
			((CheckBox) alv.getAdapter().getView(i, null, alv).findViewById(R.id.cb)).performClick();
			al.top_right_bt.performClick();
			c.pause().resume();
			attachFrom(c, 2); // 拍照
			// The camera is started for a result, and the result carries an 8 by 8 bitmap in its
			// data extra.
			Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			shadowOf(w).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			attachFrom(c, 3); // 录音
			rec = open(AudioRecordView.class, w);
			ListView rl = rec.findViewById(R.id.rec_list);
			// A recording file is written into the folder that recordingFolder resolves before the
			// list is read again.
			Files.write(new File(recordingFolder(rec), "会议录音.amr").toPath(), new byte[] { 9, 9 });
			rec.findViewById(R.id.rec_btn).performClick(); // start and stop: the list is read again
			rec.findViewById(R.id.rec_btn).performClick();
			click(rl, find(rl, R.id.filename, "会议录音.amr"));
			rec.findViewById(R.id.radio_button0).performClick();
			c.pause().resume();
			ListView attaches = w.findViewById(R.id.lvattachlist);
			// One attachment from each of the four sources gives 4.
			assertEquals(4, attaches.getAdapter().getCount());

			((EditText) w.findViewById(R.id.mail_content)).setText("请各科室\n按时提交计划");
			w.findViewById(R.id.sendEmail_btn).performClick();
			waitFor("sent", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dlg_msg) != null);
			assertEquals("邮件发送成功！", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dlg_msg)).getText().toString());

			Map<String, String> mail = office.store().first("mail", "title", "下半年工作计划");
			// The line break in the content is stored as <br/>. Four attachment rows and one inbox
			// row for u-zhaoliu confirm the delivery.
			assertEquals("请各科室<br/>按时提交计划", mail.get("content"));
			assertEquals(4, office.store().select("mailattach", a -> mail.get("guid").equals(a.get("mailguid"))).size());
			assertEquals(1, office.store().select("inbox", r -> r.get("mailguid").equals(mail.get("guid")) && r.get("userguid").equals("u-zhaoliu")).size());

			login("u-lisi");
			MailBoxReceiveView inbox = start(MailBoxReceiveView.class);
			ListView list = inbox.findViewById(R.id.lv_mailstyle);
			waitFor("lisi's inbox", () -> list.getVisibility() == View.VISIBLE && find(list, R.id.ml_mailtitle, "下半年工作计划") >= 0);
			View r = row(list, find(list, R.id.ml_mailtitle, "下半年工作计划"));
			assertTrue(text(r, R.id.ml_sandt).startsWith("张三"));
			assertEquals(View.VISIBLE, r.findViewById(R.id.ml_attach).getVisibility());
			Map<String, String> att = office.store().first("mailattach", "attachfilename", "调研报告.txt");
			// The stored path is relative to stubs/data/office/files, where the card file's text
			// must arrive unchanged.
			assertEquals("调研报告正文", new String(Files.readAllBytes(new File("stubs/data/office/files" + att.get("path")).toPath()), "UTF-8"));
		} finally {
			// Camera photo names are not fixed here, so they are taken from the .jpg attachment
			// rows.
			for (Map<String, String> a : office.store().select("mailattach", a -> a.get("attachfilename").endsWith(".jpg"))) {
				new File(string(R.string.photoPath_default), a.get("attachfilename")).delete(); // the camera's photo
			}
			IOHelp.deleteFile(dir);
			IOHelp.deleteFile(dl.getParentFile());
		}
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static File recordingFolder(AudioRecordView rec) {
		// Resolves the rec_savepath string through SDCardHelp.getPath in the recording screen's
		// context.
		return new File(com.quaralia.wmh.tools.SDCardHelp.getPath(rec, rec.getString(R.string.rec_savepath)));
	}

	@Test
	public void draftsAreKeptPerUserAndReopenInTheComposer() {
		login("u-zhangsan");
		MailSendView w = start(MailSendView.class, new Intent().putExtra("pagetype", 0));
		((EditText) w.findViewById(R.id.mail_title)).setText("草拟：年终总结");
		((EditText) w.findViewById(R.id.mail_content)).setText("总结初稿");
		// Saving toasts success. This user's draft list then holds that one draft, which reopens
		// in MailSendView titled 草稿详情 with both fields filled.
		w.top_right_bt.performClick(); // 保存
		assertEquals("草稿保存成功！", toast());

		DraftListView drafts = start(DraftListView.class);
		ListView list = drafts.findViewById(R.id.lv_mailstyle);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("草拟：年终总结", text(row(list, 0), R.id.ml_mailtitle));
		click(list, 0);
		MailSendView again = open(MailSendView.class, drafts);
		assertEquals("草稿详情", again.top_title.getText().toString());
		assertEquals("草拟：年终总结", ((EditText) again.findViewById(R.id.mail_title)).getText().toString());
		assertEquals("总结初稿", ((EditText) again.findViewById(R.id.mail_content)).getText().toString());

		// Another user sees none of it, so drafts are kept per login.
		login("u-lisi");
		DraftListView others = start(DraftListView.class);
		assertEquals(0, ((ListView) others.findViewById(R.id.lv_mailstyle)).getAdapter().getCount());
	}

	@Test
	public void attachmentManagerListsOpensRenamesDeletesSearchesAndClears() throws Exception {
		// Emptying the folder first makes the counts below exact.
		IOHelp.deleteFile(DOWNLOADS);
		String[] names = { "a1/通知.doc", "a1/统计.xls", "a2/现场.jpg" };
		for (int i = 0; i < names.length; i++) {
			File f = new File(DOWNLOADS, names[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1 });
			// Each file's modification time is 60000 ms later than the one before, so 现场.jpg is
			// newest and heads the list.
			f.setLastModified(1700000000000L + i * 60000);
		}
		AttachManagerView screen = start(AttachManagerView.class);
		ListView list = screen.findViewById(R.id.lv_mailstyle);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("现场.jpg", text(row(list, 0), R.id.lv_attach_tv)); // newest first
		// The icon follows the extension: jpg, xls and doc each get their own drawable.
		assertEquals(R.drawable.img_jpg_48, drawable(row(list, 0).findViewById(R.id.lv_attach_iv)));
		assertEquals(R.drawable.img_attach_excel, drawable(row(list, 1).findViewById(R.id.lv_attach_iv)));
		assertEquals(R.drawable.img_attach_doc, drawable(row(list, 2).findViewById(R.id.lv_attach_iv)));
		// Clicking a row starts an intent whose data path is the file itself.
		click(list, 2);
		assertEquals(new File(DOWNLOADS, "a1/通知.doc").getPath(), started(screen).getData().getPath());

		// Long-click menu item 0 renames the file within its folder; item 1 deletes it after
		// confirmation.
		longClick(list, 2);
		menuItem(0); // 重命名
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ai_et)).setText("会议通知.doc");
		button(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(DOWNLOADS, "a1/会议通知.doc").isFile());
		assertTrue(find(list, R.id.lv_attach_tv, "会议通知.doc") >= 0);

		longClick(list, find(list, R.id.lv_attach_tv, "统计.xls"));
		menuItem(1); // 删除
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(DOWNLOADS, "a1/统计.xls").exists());
		assertEquals(2, list.getAdapter().getCount());

		// The search for 现场 leaves one row.
		screen.top_right_bt.performClick(); // 查找
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ai_et)).setText("现场");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());

		// Menu item 1, once confirmed, empties the list and leaves the download folder with no
		// entries at all.
		shadowOf(screen).clickMenuItem(1); // 清空所有附件
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DOWNLOADS.list().length);
	}
}
