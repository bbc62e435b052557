/*
 * Covers the WsDb to-do flow: paging from 20 rows to 21, opening an item's detail with its
 * attachment and step buttons, choosing a personal opinion template and one handler on
 * WsNextStepSignView, and submitting so the item shows in the second handler's list.
 * NewPersonChooseView is started for a result, so its answer is handed back with receiveResult. A
 * second test feeds indented form XML to AnalysisForm.getFormInfoList and checks the field values
 * it returns.
 */
package com.quaralia.wmh.docs;

import com.quaralia.wmh.OfficeSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.ui.personchoose.NewPersonChooseView;
import com.quaralia.wmh.ui.wsgw.WsDbDetailView;
import com.quaralia.wmh.ui.wsgw.WsDbListView;
import com.quaralia.wmh.ui.wsgw.WsNextStepSignView;
import com.quaralia.wmh.ui.wsgw.bizlogic.AnalysisForm;
import com.quaralia.wmh.ui.wsgw.model.FormInfoModel;

public class WsTodoTest extends OfficeSession {

	/**
	 * Inflates row i with no recycled view and returns its title, so rows beyond the screen can be
	 * read.
	 */
	private static String title(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.achive_lv_title)).getText().toString();
	}

	/** Two pages of 20, the item's form and attachment, a template opinion, a second handler, the submission. */
	@Test
	public void pageOpenAndSendToNextStep() {
		login("u-zhangsan");
		syncOrganisation();
		WsDbListView list = start(WsDbListView.class);
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// 21 is 20 rows plus the 更多... footer. After the click the footer goes and the second page
		// adds its row, giving 22.
		waitFor("first page", () -> lv.getAdapter().getCount() == 21);
		lv.performItemClick(null, 20, 0); // 更多...
		waitFor("second page", () -> lv.getAdapter().getCount() == 22); // footer gone
		// Row indexes run one below the number in brackets, so row 20 holds item 21 from the
		// second page.
		assertEquals("【科长审核】关于开展节能宣传周活动的通知（10）", title(lv, 9));
		assertEquals("【科长审核】关于开展安全生产大检查的通知（18）", title(lv, 17));
		assertEquals("【科长审核】关于调整办公用房的请示（21）", title(lv, 20));

		lv.performItemClick(null, 0, 0);
		WsDbDetailView detail = start(WsDbDetailView.class, started(list));
		LinearLayout ops = (LinearLayout) detail.findViewById(R.id.ll_operation);
		// Two step buttons mean the detail has loaded; the first one is 领导签批.
		waitFor("next steps", () -> ops.getChildCount() == 2);
		ListView attach = (ListView) detail.findViewById(R.id.lvAttach);
		assertEquals("正文.txt", ((TextView) attach.getAdapter().getView(0, null, attach).findViewById(R.id.tvFileName)).getText());
		assertEquals("领导签批", ((Button) ops.getChildAt(0)).getText().toString());
		ops.getChildAt(0).performClick();

		WsNextStepSignView sign = start(WsNextStepSignView.class, started(detail));
		EditText persons = (EditText) sign.findViewById(R.id.etPersonChoose);
		assertEquals("李四;王五;", persons.getText().toString()); // both default handlers
		sign.findViewById(R.id.opitionButton).performClick();
		// The opinion button opens a popup window, not a dialog, and its tracks group holds the
		// choices.
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		tracks.getChildAt(1).performClick(); // 个人意见模板
		waitFor("templates", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pick).clickOnItem(0); // ticked, then unticked
		// Clicking item 0 twice leaves it unticked, so only item 1's text reaches the opinion
		// field.
		shadowOf(pick).clickOnItem(0);
		shadowOf(pick).clickOnItem(1); // 抓紧落实
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抓紧落实", ((EditText) sign.findViewById(R.id.task_opinion)).getText().toString());

		sign.findViewById(R.id.btPersonChoose).performClick();
		// The chooser is started for a result, so its intent is taken from
		// getNextStartedActivityForResult and passed back later together with the chooser's result
		// intent.
		Intent choose = shadowOf(sign).getNextStartedActivityForResult().intent;
		NewPersonChooseView chooser = start(NewPersonChooseView.class, choose);
		ListView people = (ListView) chooser.findViewById(R.id.lvContacts);
		assertEquals(2, people.getAdapter().getCount()); // only the step's allowed handlers
		int[] rows = new int[2], bar = new int[2];
		people.getLocationInWindow(rows);
		chooser.topmenu.getLocationInWindow(bar);
		// The list's top must sit at or below the bottom of the title bar, both in window
		// coordinates. A zero-height bar fails the check.
		assertTrue("list below the title bar", chooser.topmenu.getHeight() > 0 && rows[1] >= bar[1] + chooser.topmenu.getHeight());
		chooser.findViewById(R.id.btClean_pc).performClick(); // 清空: the same handlers, none chosen
		assertEquals(2, people.getAdapter().getCount());
		// Row 1 is the second allowed handler. The sign screen keeps the chosen ids in the person
		// field's tag, here "u-wangwu;".
		people.getAdapter().getView(1, null, people).findViewById(R.id.cbPerson).performClick();
		chooser.findViewById(R.id.btConfirm_pc).performClick();
		shadowOf(sign).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("u-wangwu;", persons.getTag());

		sign.findViewById(R.id.deal_btn).performClick();
		waitFor("submitted", sign::isFinishing);
		assertEquals("提交成功", toast());

		login("u-wangwu");
		WsDbListView his = start(WsDbListView.class);
		ListView hl = (ListView) his.findViewById(R.id.lv);
		// His list is ready once it has no footer. Exactly one row remains, titled with the item's
		// new step.
		waitFor("his list", () -> hl.getFooterViewsCount() == 0);
		assertEquals(1, hl.getAdapter().getCount());
		assertEquals("【领导签批】关于开展安全生产大检查的通知（1）", title(hl, 0));
	}

	@Test
	public void formFieldsKeepTheirValuesInIndentedXml() throws Exception {
		// The indented XML puts newline and space text between the elements. Two fields must still
		// come back in document order with their text values intact.
		List<FormInfoModel> fields = AnalysisForm.getFormInfoList("<FormInfo>\n  <FormField FieldChsName=\"标题\" FieldName=\"Title\">节能宣传</FormField>\n"
				+ "  <FormField FieldChsName=\"文号\" FieldName=\"No\">区府〔2026〕1号</FormField>\n</FormInfo>");
		assertEquals(2, fields.size());
		assertEquals("节能宣传", fields.get(0).AttributeTextValue);
		assertEquals("区府〔2026〕1号", fields.get(1).AttributeTextValue);
	}
}
