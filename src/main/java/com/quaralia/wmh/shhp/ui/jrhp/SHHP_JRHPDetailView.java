/*
 * Shows one fixed text section in a WebView. The title extra selects a resource name from TEXTS,
 * and that string is looked up by name at run time. Each line of the text becomes a styled div.
 * setTitle returns the same extra for the title bar, and refresh and refreshForNewTask are empty.
 */
package com.quaralia.wmh.shhp.ui.jrhp;

import android.webkit.WebView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;

import java.util.HashMap;
import java.util.Map;

/**
 * 今日城区的一个栏目：标题由启动方的extra "title"传入，正文是随程序发布的字符串资源
 * （jrhp_*，每个栏目一段），显示在WebView里。
 */
public class SHHP_JRHPDetailView extends SuperView {

	/**
	 * 栏目标题 → 正文字符串资源的名称
	 */
	private static final Map<String, String> TEXTS = new HashMap<String, String>();
	static {
		TEXTS.put("城区概况", "jrhp_cqgk");
		TEXTS.put("行政区划", "jrhp_xzqh");
		TEXTS.put("经济发展", "jrhp_jjfz");
		TEXTS.put("功能区建设", "jrhp_gnqjs");
		TEXTS.put("社会建设", "jrhp_shjs");
		TEXTS.put("城建管理", "jrhp_cjgl");
		TEXTS.put("文化建设", "jrhp_whjs");
		TEXTS.put("友好往来", "jrhp_yhwl");
	}

	String css = "<style>"
			+ "div{color:#121212;text-indent:2em;font-size:18px;line-height:150%;word-wrap:break-word;padding:0 6px;}"
			+ "</style>";

	WebView mWebView;

	@Override
	public void initControls() throws Exception {
		String title = getIntent().getStringExtra("title");
		mWebView = (WebView) findViewById(R.id.webview);
		String text = "";
		// A missing or unknown title leaves the text empty, which yields the style block and a
		// single empty div.
		String name = TEXTS.get(title);
		if (name != null) {
			text = getString(getResources().getIdentifier(name, "string", getPackageName()));
		}
		// 每一段一个div
		String html = css;
		for (String p : text.split("\n")) {
			// Lines are inserted as-is, so any markup in the resource string is rendered as HTML.
			html += "<div>" + p + "</div>";
		}
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public String setTitle() {
		return getIntent().getStringExtra("title");
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_jrhpdetailview;
	}

	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}
}
