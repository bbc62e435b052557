/*
 * Shows a four-cell mail menu grid (inbox with a mail count, outbox, drafts, compose) and opens
 * the matching screen when a cell is tapped. On each resume a GetWDMailNumsTask is queued on
 * MainService. refresh then takes the count, stores it in the static mailNums and in
 * MainService.lastallmailnums, and rebuilds the grid adapter so the inbox title shows it.
 */
package com.quaralia.wmh.ui.mail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetWDMailNumsTask;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.LogHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：邮件主页
 */
public class MailMain extends SuperView {
	private String[] titles;// 标题
	public static final int GetWDMailNums = 1;
	private GridView gv;
	/**
	 * Static, so the last count outlives this screen and seeds the inbox title in initControls
	 * before the task answers.
	 */
	public static int mailNums = 0;

	@Override
	public void initControls() {

		titles = new String[] { "收件箱(" + mailNums + ")", "发件箱", "草稿箱", "写邮件" };

		gv = (GridView) findViewById(R.id.mail_gd);
		gv.setOnItemClickListener(this);
		gv.setAdapter(getAdapter(titles));
	}

	/**
	 * 得到GridView的适配器
	 */
	public SimpleAdapter getAdapter(String titles[]) {
		// Icons and titles are paired by index, so titles needs at least four entries or titles[i]
		// throws.
		int[] imgs = new int[] { R.drawable.mail_inbox, R.drawable.mail_outbox,
				R.drawable.mail_draft, R.drawable.img_writemail };
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put("img", imgs[i]);
			mapItem.put("title", titles[i]);
			listItems.add(mapItem);
		}
		int iconlayout = 0;
		// A background of "white" picks gvicon; any other value picks gvicon_white.
		if (getBackgroundStr().equals("white")) {
			iconlayout = R.layout.gvicon;
		} else
			iconlayout = R.layout.gvicon_white;
		SimpleAdapter sa = new SimpleAdapter(this, listItems, iconlayout,
				new String[] { "img", "title" }, new int[] {
						R.id.gvicon_img, R.id.gvicon_title });
		return sa;
	}

	@Override
	public void superOnResume() {
		// Runs on every resume, so coming back from a mailbox screen fetches the count again; the
		// task gets an empty parameter map.
		Task task = new GetWDMailNumsTask(this, new HashMap<String, Object>());
		MainService.addTask(task);
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions follow the image order in getAdapter, e.g. the fourth cell (position 3) opens
		// compose.
		switch (position) {
		case 0:
			Intent it_sjx = new Intent(this, MailBoxReceiveView.class);// 收件箱
			startActivity(it_sjx);
			break;
		case 1:
			Intent it_fjx = new Intent(this, MailBoxSendView.class);// 发件箱
			startActivity(it_fjx);
			break;
		case 2:
			Intent it_cgx = new Intent(this, DraftListView.class);// 草稿箱
			startActivity(it_cgx);
			break;
		case 3:
			Intent it_xyj = new Intent(this, MailSendView.class);// 写邮件
			it_xyj.putExtra("pagetype", 0);
			startActivity(it_xyj);
			break;
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.mailmain;
	}

	@Override
	public String setTitle() {
		return getString(R.string.gwyj);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

	@Override
	public void refresh(Object... param) {
		// Only a NORMAL status updates the count; param[1] holds it, e.g. "5" makes the first
		// title "收件箱(5)".
		if (param[0].toString().equals(MainService.NORMAL)) {
			mailNums = Integer.parseInt(param[1].toString());
			titles[0] = "收件箱(" + mailNums + ")";
			// Setting a new adapter redraws the grid with the changed title.
			gv.setAdapter(getAdapter(titles));

			try {
				MainService.lastallmailnums =  Integer.parseInt(param[1].toString());
			} catch (Exception e) {
				LogHelp.LogE("邮件数量更新异常");
			}
		}
	}


}
