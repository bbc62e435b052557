/*
 * Walks the contacts screens end to end for a logged-in user: the department tree, a search by
 * pinyin initials, a person's card, a sync of that card, and a call. Before the screen opens,
 * u-lisi's local row is overwritten with a stale mobile, so the card's sync has a visible change
 * to bring in.
 */
package com.quaralia.wmh.docs;

import com.quaralia.wmh.OfficeSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.ui.contacts.ContactsDetailView;
import com.quaralia.wmh.ui.contacts.ContactsView;

public class ContactsTest extends OfficeSession {

	/**
	 * Renders row i through the adapter with no recycled view, so the check does not depend on
	 * what the ListView has laid out.
	 */
	private static String title(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title)).getText().toString();
	}

	/** The tree, a pinyin search, the card, a sync that brings a new mobile, and the call that dials it. */
	@Test
	public void treeSearchCardAndSync() {
		login("u-zhangsan");
		syncOrganisation();
		java.util.Map<String, String> stale = new java.util.HashMap<>(DBHelp.getUserDetailInfo(RuntimeEnvironment.getApplication(), "u-lisi"));
		stale.put("mobile", "13900000000");
		stale.put("displayname", "李四");
		stale.put("telephoneoffice", stale.get("officephone"));
		DBHelp.updateUser(RuntimeEnvironment.getApplication(), "u-lisi", stale);

		ContactsView contacts = start(ContactsView.class);
		ListView lv = (ListView) contacts.findViewById(R.id.lvContacts2);
		assertEquals("区政府办公室", title(lv, 0));
		// Tapping the top department opens it: a child department then takes row 0 and 张三 appears
		// at row 2.
		lv.performItemClick(null, 0, 0);
		assertEquals("综合科", title(lv, 0));
		assertEquals("张三:13800000001", title(lv, 2));

		((EditText) contacts.findViewById(R.id.et_cz)).setText("LS");
		contacts.findViewById(R.id.bt_cz).performClick();
		// The search runs asynchronously. Waiting for exactly one row means only 李四 matched "LS".
		waitFor("search", () -> lv.getAdapter().getCount() == 1);
		assertEquals("李四:13900000000", title(lv, 0));
		lv.performItemClick(null, 0, 0);

		// Robolectric records started activities instead of launching them, so the card is built
		// from the intent the list recorded.
		ContactsDetailView card = start(ContactsDetailView.class, started(contacts));
		TextView mobile = (TextView) card.findViewById(R.id.cd2_rl_mobile_tv);
		assertEquals("13900000000", mobile.getText().toString());
		card.findViewById(R.id.cd2_bt_ds).performClick();
		// The sync replaces the stale 13900000000 with the office server's number for u-lisi, and
		// the call below must use that synced number.
		waitFor("synced", () -> mobile.getText().toString().equals("13800000002"));
		card.findViewById(R.id.cd2_mobile_call_img).performClick();
		Intent call = started(card);
		assertEquals("tel:13800000002", call.getData().toString());
	}
}
