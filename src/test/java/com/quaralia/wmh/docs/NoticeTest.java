/*
 * Covers two notice scenarios against the office stub. The first reads an existing notice with its
 * attachment and feedback, and the second publishes a new notice that must then head the list.
 * Rows are rendered through the adapter, each next screen is started from the intent its
 * predecessor recorded, and waitFor pumps the main looper until background results arrive.
 */
package com.quaralia.wmh.docs;

import com.quaralia.wmh.OfficeSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.ui.infopub.InformationPubView;
import com.quaralia.wmh.ui.notice.FeedBackView;
import com.quaralia.wmh.ui.notice.NoticeDetailView;
import com.quaralia.wmh.ui.notice.NoticeListView;

public class NoticeTest extends OfficeSession {

	private static String text(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** A notice with an attachment and feedback: its body, the attachment's download and the feedback list. */
	@Test
	public void noticeDetailAndFeedback() throws Exception {
		login("u-zhangsan");
		NoticeListView list = start(NoticeListView.class);
		ListView lv = (ListView) list.findViewById(R.id.lvNotice);
		// The list becomes visible only after the notices have loaded, so its rows can be scanned
		// only after this wait.
		waitFor("notices", () -> lv.getVisibility() == View.VISIBLE);
		int i = 0;
		// The notice is found by title rather than position, so a change in row order does not
		// affect the test.
		while (!text(lv, i, R.id.noticelist_title).equals("关于国庆节放假安排的通知")) {
			i++;
		}
		assertEquals(View.VISIBLE, lv.getAdapter().getView(i, null, lv).findViewById(R.id.noticelist_attach).getVisibility());
		lv.performItemClick(null, i, 0);
		NoticeDetailView detail = start(NoticeDetailView.class, started(list));
		Button feedback = (Button) detail.findViewById(R.id.btFkxx);
		// The button text stays empty until the feedback count loads. The count of 2 matches the
		// two feedback rows checked at the end.
		waitFor("feedback count", () -> feedback.getText().length() > 0);
		assertEquals("反馈信息(2)", feedback.getText().toString());
		assertEquals("附件", ((Button) detail.findViewById(R.id.gp_topbar_rightbt)).getText().toString());
		// The download path is built from the notice id nt-001 and the attachment name. Deleting
		// it first ensures the content check reads a fresh download.
		File saved = new File("/sdcard/mobileoa/attachdownload/nt-001/放假安排表.xls");
		saved.delete();
		detail.findViewById(R.id.gp_topbar_rightbt).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.al_lv)).performItemClick(null, 0, 0);
		// Completion shows up as the latest alert's message offering to open the file.
		waitFor("attachment", () -> "下载完毕，打开文件吗？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("放假安排表"));
		feedback.performClick();
		FeedBackView fb = start(FeedBackView.class, started(detail));
		ListView fl = (ListView) fb.findViewById(R.id.lvTj);
		// The feedback adapter stays null until the list has loaded.
		waitFor("feedback", () -> fl.getAdapter() != null);
		assertEquals(2, fl.getAdapter().getCount());
		assertEquals("综合科已收到，按时安排值班。", text(fl, 0, R.id.tv3));
	}

	/** A published notice heads the notice list. */
	@Test
	public void publishShowsInNoticeList() {
		// u-lisi publishes, so the list must show 李四 as the sender.
		login("u-lisi");
		syncOrganisation();
		InformationPubView pub = start(InformationPubView.class);
		((EditText) pub.findViewById(R.id.etXxbt)).setText("关于停车场改造的通知");
		((EditText) pub.findViewById(R.id.etNr)).setText("下周起停车场封闭施工。");
		((EditText) pub.findViewById(R.id.etXxrq)).setText("2026-12-01");
		pub.findViewById(R.id.btQrtj).performClick();
		// The publish screen finishes once the submission completes.
		waitFor("published", pub::isFinishing);
		assertEquals("信息发布成功", toast());
		assertEquals("in one's own name, under no department", "", office.store().first("notice", "title", "关于停车场改造的通知").get("ouguid"));

		NoticeListView list = start(NoticeListView.class);
		ListView lv = (ListView) list.findViewById(R.id.lvNotice);
		waitFor("notices", () -> lv.getVisibility() == View.VISIBLE);
		assertEquals("关于停车场改造的通知", text(lv, 0, R.id.noticelist_title));
		assertEquals("李四", text(lv, 0, R.id.noticelist_send));
		assertTrue(text(lv, 0, R.id.noticelist_time).startsWith("2026-12-01"));
	}
}
