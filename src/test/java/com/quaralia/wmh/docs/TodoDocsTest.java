/*
 * Drives one document end to end: the to-do list loads its second page, a row opens ShouWenView,
 * its attachment downloads to the shared download folder, and the first operation button opens the
 * deal screen. On the deal screen a template opinion and a searched handler replace the defaults
 * before submission. Each activity is built from the intent the previous one started, so the steps
 * must run in this order. The `office` store is then checked for the new handler, and logging in
 * as each user shows whose list carries the document.
 */
package com.quaralia.wmh.docs;

import com.quaralia.wmh.OfficeSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.ui.personchoose.PersonChooseViewNew;
import com.quaralia.wmh.ui.todolist.FaWenView;
import com.quaralia.wmh.ui.todolist.ProgressTaskDealView;
import com.quaralia.wmh.ui.todolist.ShouWenView;
import com.quaralia.wmh.ui.todolist.TodolistView;

public class TodoDocsTest extends OfficeSession {

	/**
	 * The to-do ListView; while more pages remain, its adapter count includes the footer row.
	 */
	private static ListView list(TodolistView v) {
		return (ListView) v.findViewById(R.id.lv_mailstyle);
	}

	/**
	 * Row 0 is inflated through the adapter with no recycled view, so its title can be read
	 * whether or not the list has laid out a child.
	 */
	private static String firstTitle(TodolistView v) {
		View row = list(v).getAdapter().getView(0, null, list(v));
		return ((TextView) row.findViewById(R.id.achive_lv_title)).getText().toString();
	}

	/** The list, the received document, a template opinion and another handler: the document moves to him. */
	@Test
	public void handleReceivedDocumentToChosenHandler() throws Exception {
		login("u-zhangsan");
		syncOrganisation();
		ActivityController<TodolistView> tc = Robolectric.buildActivity(TodolistView.class).setup();
		TodolistView todo = tc.get();
		waitFor("to-do list", () -> list(todo).getAdapter() != null && list(todo).getAdapter().getCount() > 0);
		assertEquals(16, list(todo).getAdapter().getCount()); // 15 rows and the footer
		list(todo).performItemClick(null, 15, 0); // 更多...
		// The second page brings the count to 17 rows, and the footer is no longer among them.
		waitFor("second page", () -> list(todo).getAdapter().getCount() == 17); // footer gone
		tc.pause().resume(); // a return keeps both pages
		waitFor("both pages again", () -> list(todo).getAdapter().getCount() == 17);
		// Here the laid-out child is passed as the clicked view. The started intent must target
		// ShouWenView, and its archiveguid extra, kept in `title`, later keys the archive record
		// in the store.
		list(todo).performItemClick(list(todo).getChildAt(0), 0, 0);
		Intent open = started(todo);
		assertEquals(ShouWenView.class.getName(), open.getComponent().getClassName());
		String title = open.getStringExtra("archiveguid");

		ActivityController<ShouWenView> dc = Robolectric.buildActivity(ShouWenView.class, open).setup();
		ShouWenView doc = dc.get();
		LinearLayout ops = (LinearLayout) doc.findViewById(R.id.ll_shouwen_operation);
		waitFor("operation buttons", () -> ops.getChildCount() > 0);
		assertEquals("附件", ((Button) doc.findViewById(R.id.gp_topbar_rightbt)).getText().toString());
		// The expected path is the download folder plus the messageitemguid extra. Deleting an
		// earlier copy first means the later read proves this run wrote the file.
		File saved = new File("/sdcard/mobileoa/attachdownload/" + open.getStringExtra("messageitemguid") + "/安全生产检查表.doc");
		saved.delete();
		doc.findViewById(R.id.gp_topbar_rightbt).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_lv)).performItemClick(null, 0, 0);
		// The download counts as done when the latest dialog shows the open-file prompt. The file
		// is then read as UTF-8 and must start with the sheet's name.
		waitFor("attachment", () -> "下载完毕，打开文件吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("安全生产检查表"));
		assertEquals("送领导批办", ((Button) ops.getChildAt(0)).getText().toString());
		ops.getChildAt(0).performClick();
		// The deal screen is built from the intent the document screen started, so it depends on
		// the operation button clicked just before.
		Intent dealIntent = started(doc);

		ActivityController<ProgressTaskDealView> c = Robolectric.buildActivity(ProgressTaskDealView.class, dealIntent).setup();
		ProgressTaskDealView deal = c.get();
		// The default next handler is shown with a trailing semicolon.
		assertEquals("李四;", ((TextView) deal.findViewById(R.id.task_nextperson)).getText().toString());
		Button templates = (Button) deal.findViewById(R.id.opitionButton);
		// The templates button is only clicked after it becomes enabled.
		waitFor("opinion templates", templates::isEnabled);
		templates.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 公共模版
		// Item 0 of the first dialog leads to a second dialog holding the template list. Row 0 is
		// picked and confirmed, and idling the main looper lets posted work fill in the opinion.
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) pick.findViewById(R.id.lv);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("同意", ((TextView) deal.findViewById(R.id.task_opinion)).getText().toString());

		deal.findViewById(R.id.person_btn).performClick();
		PersonChooseViewNew chooser = start(PersonChooseViewNew.class, started(deal));
		// Clean empties the preselected handler before the search for "ww".
		chooser.findViewById(R.id.btClean_pc).performClick();
		((EditText) chooser.findViewById(R.id.et_cz1)).setText("ww");
		chooser.findViewById(R.id.bt_cz1).performClick();
		ListView people = (ListView) chooser.findViewById(R.id.lvContacts);
		// The search is done when row 0 of the contacts adapter shows 王五. Ticking it and
		// confirming returns to the deal screen, whose pause and resume come before the
		// next-person field is checked.
		waitFor("search result", () -> people.getAdapter() != null && ((TextView) people.getAdapter().getView(0, null, people)
				.findViewById(R.id.title)).getText().toString().equals("王五"));
		people.getAdapter().getView(0, null, people).findViewById(R.id.cbPerson).performClick();
		chooser.findViewById(R.id.btConfirm_pc).performClick();
		c.pause().resume();
		assertEquals("王五", ((TextView) deal.findViewById(R.id.task_nextperson)).getText().toString());

		deal.findViewById(R.id.deal_btn).performClick();
		// Submitting finishes the deal screen. The archive row found by the kept archiveguid must
		// then hold u-wangwu as its handlers value.
		waitFor("handled", deal::isFinishing);
		assertEquals("处理成功！", toast());
		assertEquals("u-wangwu", office.store().first("archive", "archiveguid", title).get("handlers"));
		dc.pause().resume().pause().stop().destroy(); // back to the list

		TodolistView mine = start(TodolistView.class);
		waitFor("my list", () -> list(mine).getAdapter() != null);
		// For the sender, row 0 of a fresh list no longer shows the handled document's title.
		assertTrue(!firstTitle(mine).equals(office.store().first("archive", "archiveguid", title).get("title")));
		list(mine).performItemClick(null, 0, 0); // a 发文 opens and stays
		assertFalse(start(FaWenView.class, started(mine)).isFinishing());
		// After logging in as the new handler, the document's title heads his list.
		login("u-wangwu");
		TodolistView his = start(TodolistView.class);
		waitFor("his list", () -> list(his).getAdapter() != null);
		assertEquals(office.store().first("archive", "archiveguid", title).get("title"), firstTitle(his));
	}
}
