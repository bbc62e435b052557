/*
 * Shows one notice's detail page, with an attachment button and a feedback button when they apply.
 * initControls sets up the WebView, reads the page title and guid from the intent and queues a
 * GetNoticeContentTask for that guid. refresh builds an HTML table from the intent's title and
 * sender plus the response's time and contents, loads it into the WebView and parses the
 * attachment list. The intent's hasattach flag and the response's fkNums count decide whether the
 * attachment button and the feedback bar appear. Their clicks open the attachment download dialog
 * or FeedBackView.
 */
package com.quaralia.wmh.ui.notice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetNoticeContentTask;
import com.quaralia.wmh.datanalysis.XMLHelp;
import com.quaralia.wmh.model.Attach;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDetailView extends SuperView {

	private WebView wv;
	private String saveguid;// 用于保存guid用于传递用于下载附件
	/**
	 * Starts empty, so the attachment dialog gets an empty list if it is opened before refresh
	 * fills it.
	 */
	private List<Attach> attachList = new ArrayList<Attach>();
	// 以下为反馈部分
	private String intenttype;
	/**
	 * Stays null unless the response reports feedback; until then no click can match it in
	 * superOnClick.
	 */
	private Button btFkxx;
	private String guid;// 该变量主要用来查询反馈数据使用
	/**
	 * Set to 1 before the content request; refresh only renders when it is 1.
	 */
	private int taskid;

	// 初始化变量
	public void initControls() {
		intenttype = getIntent().getStringExtra("intenttype");
		// A missing extra is stored as an empty string, so the field is never null.
		intenttype = intenttype == null ? "" : intenttype;
		wv = (WebView) findViewById(R.id.nd_wv);
		wv.getSettings().setJavaScriptEnabled(false);
		wv.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		top_right_bt.setOnClickListener(this);
		// 加载公告详情
		taskid = 1;
		top_pb.setVisibility(View.VISIBLE);
		String pagetitle = getIntent().getStringExtra("pagetitle");
		top_title.setText(pagetitle);
		guid = getIntent().getStringExtra("guid");
		// 加载数据
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("guid", guid);
		Task task = new GetNoticeContentTask(this, param);
		MainService.addTask(task);
		// The same guid is kept for the attachment download dialog.
		saveguid = guid;

	}

	// 加载菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// 处理事件
	public void superOnClick(View v) {
		if (v == top_right_bt) {
			AlertHelp.showAttachDownloadAlert(this, attachList, saveguid);
		} else if (v == btFkxx) {
			// 跳出画面
			Intent intent = new Intent(this, FeedBackView.class);
			intent.putExtra("infoguid", guid);
			startActivity(intent);
		}
	}

	// 刷新UI
	public void refresh(Object... param) {
		if (param[0].toString().equals(MainService.NORMAL)
				&& taskid == 1) {
			String bs = param[1].toString();

			// Title, sender and time are HTML-escaped because they are pasted into markup;
			// contents is inserted as is, so its own HTML is rendered.
			String title = htmlText(getIntent().getStringExtra("title"));
			String sender = htmlText(getIntent().getStringExtra("sender"));
			String time = htmlText(StringHelp.getXMLAtt(bs, "time"));
			String contents = StringHelp.getXMLAtt(bs, "contents");
			String fontcolor = "black";

			String html = "<table width='100%' cellpadding='0' cellspacing='0' border='0'><tr><td><font color="
					+ fontcolor + " size=2>标题：" + title + "</font></td></tr>";
			html += "<tr ><td><hr/></td></tr>";
			html += "<tr><td><font color=" + fontcolor + " size=2>发送时间："
					+ time + "</font></td></tr>";
			html += "<tr ><td><hr/></td></tr>";
			html += "<tr><td><font color=" + fontcolor + " size=2>发稿人："
					+ sender + "</font></td></tr>";
			html += "<tr ><td><hr/></td></tr>";
			html += "</tr>";
			html += "<tr><td>" + contents + "</td></tr>";
			html += "</table>";
			// A null base URL with utf-8 encoding loads the page straight from the in-memory
			// string.
			wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			String attaches = StringHelp.getXMLAttOut(bs, "attaches");
			attachList = XMLHelp.AttachListAna(attaches);
			// The attachment button is shown only when the list screen passed hasattach as "1".
			if (getIntent().getStringExtra("hasattach").equals("1")) {
				top_right_bt.setVisibility(View.VISIBLE);
				top_right_bt.setText("附件");
			}
			// 以下为详情反馈部分
			String fkNums = StringHelp.getXMLAtt(bs, "fkNums");
			// For example fkNums "3" reveals the bottom bar with the button labelled 反馈信息(3),
			// while "0" keeps the bar hidden.
			if (!fkNums.equals("0")) {
				findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
				btFkxx = (Button) findViewById(R.id.btFkxx);
				String btFkxxText = "反馈信息(" + fkNums + ")";
				btFkxx.setText(btFkxxText);
				btFkxx.setOnClickListener(this);
			}
		}

		// Runs for every status, so the progress bar is hidden even when loading fails.
		top_pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Passes null through unchanged; otherwise TextUtils.htmlEncode escapes characters such as <
	 * and &.
	 */
	private static String htmlText(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.noticedetail;
	}

	@Override
	public void superOnDestroy() {

	}

	@Override
	public void superOnOptionsItemSelected(MenuItem item) {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

}
