/*
 * Shows one item's detail in a WebView. initControls reads infoid, categorynum and title from the
 * launching Intent, sets up the WebView and requests the detail as task 1. The favourite button
 * requests task 2 once the user is logged in. Both tasks report back through refreshForNewTask,
 * which sends a failure to the retry layout, the detail XML to dealNewsContent and the favourite
 * answer to dealFavourite. dealNewsContent builds a NewsDetail, normalises its paragraph HTML, and
 * loads CSS, title, date and body as one page. MyWebViewClient intercepts every link, opening
 * another screen or an external viewer.
 */
package com.quaralia.wmh.shhp.ui.bmts;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsDetail;
import com.quaralia.wmh.shhp.task.Task_CollectArticle;
import com.quaralia.wmh.shhp.task.Task_GetNewsDetail;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_LoginView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;

/**
 * @descripton上海黄浦办事服务详情
 * 
 */
public class SHHP_BMTSDetailView extends SuperView {

	WebView mWebView;
	LinearLayout networkLayout;
	String infoid = "";
	String categorynum = "";
	String css = "<style>p{margin:0px;padding:0px;}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}.ParagraphIndent img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}.ParagraphIndent,.ParagraphIndent P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:19px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};</style>";
	String titlehtml = "";
	String infotitle = "";
	String infocategory = "";
	String title = "";

	@Override
	protected void onResume() {
		// Runs on every resume, not just the first. When the ischeckNetWork flag is set and there
		// is no connection, a dialog's confirm button opens the wireless settings screen.
		if (WMHConfig.ischeckNetWork) {// 网络连接
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!")
						.setNegativeButton("取消", null).show();
			}

		}

		super.onResume();
	}

	@Override
	public void initControls() throws Exception {

		Intent intent = getIntent();
		
		// Either extra may be null, and both go straight into the detail request.
		infoid = intent.getStringExtra("infoid");
		categorynum = intent.getStringExtra("categorynum");

		// Without a title extra, the header text and the title field are left unchanged.
		if (intent.getStringExtra("title") != null) {
			top_title.setText(intent.getStringExtra("title"));// 设置标题
			title=intent.getStringExtra("title");
		}

		mWebView = (WebView) findViewById(R.id.content);
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持页面脚本
		mWebView.getSettings().setSupportZoom(true);// 支持页面缩放
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Installed before any content loads so that every link click goes through
		// MyWebViewClient.
		mWebView.setWebViewClient(new MyWebViewClient());

		getData();

		networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		// The failure layout works as a retry button: tapping it repeats the detail request with
		// the current infoid and categorynum.
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		top_share_bt.setVisibility(View.VISIBLE);
		top_share_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// 收藏此页面
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything but "1" means not logged in. Otherwise the collect request (task id 2)
				// sends infotitle and infocategory, which stay "" until a detail has loaded
				// successfully.
				if (!DBHelp.getConfigValue(SHHP_BMTSDetailView.this, "isLogin")
						.equals("1")) {// 未取到登录信息
					final SuperDialog sv = new SuperDialog(SHHP_BMTSDetailView.this);
					sv.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(SHHP_BMTSDetailView.this, WMH_LoginView.class));
							sv.dismiss();
						}
					}).setMessage(getString(R.string.shhp_login_tips)).setNegativeButton("取消", null).show();

				} else {

					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("infoid", infoid);
					param.put("title", infotitle);
					param.put("lanmu", infocategory);
					new Task_CollectArticle(SHHP_BMTSDetailView.this, 2, param, null, NewTask.ProgressTop);
				}

			}

		});

	}

	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Infoid", infoid);
		param.put("CategoryNum", categorynum);
		// Task id 1 matches case 1 in refreshForNewTask.
		new Task_GetNewsDetail(SHHP_BMTSDetailView.this, 1, param, null, NewTask.ProgressTop);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

		// TaskId tells which request answered: 1 comes from getData and 2 from the favourite
		// button.
		switch (TaskId) {
		case 1:

			// The string "show" marks a failed detail load. The retry layout stays visible until a
			// later answer hides it.
			if (param[0].toString().equals("show")) {// 提示加载失败；
				ToastHelp.showNetWorkFailToast(SHHP_BMTSDetailView.this);
				networkLayout.setVisibility(View.VISIBLE);
				break;
			}
			networkLayout.setVisibility(View.GONE);

			// An empty answer hides the retry layout but leaves the WebView untouched.
			if (!param[0].toString().equals("")) {
				dealNewsContent(param[0].toString());// 处理咨询内容数据
			}

			break;
		case 2:
			dealFavourite(param[0].toString());// 处理收藏
			break;
		}

	}

	private void dealFavourite(String bs) {
		// Login is checked again when the answer arrives. Any answer containing "true" counts as
		// success, and any other answer is shown to the user as it is.
		if (DBHelp.getConfigValue(SHHP_BMTSDetailView.this, "isLogin").equals("1")) {
			if (bs.contains("true")) {
				ToastHelp.showToast(SHHP_BMTSDetailView.this, "收藏成功!");
			} else {
				ToastHelp.showToast(SHHP_BMTSDetailView.this, bs);
			}
		} else {
			ToastHelp.showToast(SHHP_BMTSDetailView.this, "请先登录!");
		}

	}

	private void dealNewsContent(String bs) throws Exception {

		// 先判断是否可用
		String str2 = StringHelp.getXMLAtt(bs, "ReturnInfo");
		// Nothing is rendered unless the ReturnInfo Status is exactly "True", as GetInfoDetailMobile answers.
		String status = StringHelp.getXMLAtt(str2, "Status");
		if (status.equals("True")) {
			// 处理状态
			String temp = "<items>" + StringHelp.getXMLAttOut(bs, "UserArea") + "</items>";
			NewsDetail newsDetail = (NewsDetail) XMLUtil.DomAnalysisCommon(temp, NewsDetail.class).get(0);
			String type = newsDetail.InfoType;
			String content = newsDetail.infocontent;
			String urlname = newsDetail.UrlName;
			String date = newsDetail.infodate;
			// Kept in fields because the favourite request sends them later.
			infocategory = newsDetail.CategoryNum;
			infotitle = newsDetail.title;

			// The title is HTML-escaped, so a character like < in it shows as text, not markup.
			titlehtml = "<div id='news_title'>" + TextUtils.htmlEncode(infotitle == null ? "" : infotitle) + "</div>";

			// 解决空格问题
			content = content.replace("<P >", "<p>").replace("<P  >", "<p>").replace("</P>", "</p>")
					.replace("<P   align=left>", "").replace("<span  >&nbsp; &nbsp; ", "")
					.replace("&nbsp;&nbsp;&nbsp; ", "").replace("<span  >&nbsp;&nbsp;&nbsp;", "");

			// 缩进问题
			if (!content.equals("") && !content.equals("http://") && !(content.contains("<p class=\"ParagraphIndent\" >")) && !(content.contains("<p>"))) {// 不包含任何一个的情况
				content = "<p class=\"ParagraphIndent\">" + content + "</p>";

			} else if (!content.contains("<p class=\"ParagraphIndent\" >") && content.contains("<p>")) {
				content = content.replace("<p>", "<p class=\"ParagraphIndent\">");
			}
			// Removes leftover nbsp and nested <P> tags that can remain just inside an indented
			// paragraph after the step above.
			content = content.replace("<p class=\"ParagraphIndent\">&nbsp;&nbsp;&nbsp; ", "<p class=\"ParagraphIndent\">").replace("<span id=\"1372400758950S\"  >&nbsp;</span>&nbsp;", "").replace("<p class=\"ParagraphIndent\" ><P  >", "<p class=\"ParagraphIndent\" >").replace("<p class=\"ParagraphIndent\" ><P>", "<p class=\"ParagraphIndent\" >");
			// 已完成缩进处理

			String loadStr = "";
			// Link types render as an aurl:/ anchor to the escaped UrlName, which MyWebViewClient
			// handles when it is tapped.
			if (type.equals("Link") || type.equals("Links")) {
				String url = "<a href=\"" + 
						"aurl:/" + TextUtils.htmlEncode(urlname == null ? "" : urlname) + "\">"
						+ TextUtils.htmlEncode(infotitle == null ? "" : infotitle) + "</a>";
				loadStr = css + titlehtml + dealDate(date) + url;
			} else if (type.equals("Attach") || type.equals("Pdf")) {
				loadStr = css + titlehtml + dealDate(date) + getString(R.string.shhp_attach_tips);
			} else {
				// Content containing tables switches to CSS without the ParagraphIndent rules.
				// Because css is a field, the switch also holds for any later load in this screen.
				if (content.contains("table") || content.contains("/TD")) {
					css = "<style>#news_title {text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}#zxft_content_img{vertical-align:middle;margin-right:6px;width:100%;margin-bottom: 10px;}}</style>";

				}

				if (content.equals("") || content.equals("http://")) {
					loadStr = css + titlehtml + dealDate(date) + getString(R.string.shhp_attach_tips);
				} else {
					loadStr = css + titlehtml + dealDate(date) + content;
				}
			}
			// The whole page is passed as a string, so with a null base URL relative links have
			// nothing to resolve against.
			mWebView.loadDataWithBaseURL(null, loadStr, "text/html", "utf-8", null);
		}
	}

	private String dealDate(String date) {
		String result = "";
		// Values containing '/' or '-' keep only the part before the first space, so 'Y-M-D h:m'
		// shows as 'Y-M-D'. Other values are shown whole, and a null date throws.
		if (date.contains("/") || date.contains("-")) {
			result = "<div id='news_outline'>发布时间: " + TextUtils.htmlEncode(date.split(" ")[0]) + "</div>";
		} else {
			result = "<div id='news_outline'>发布时间: " + TextUtils.htmlEncode(date) + "</div>";
		}
		return result;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The prefix check with substring(0, 5) needs a URL of at least five characters.
			if (url.contains("aurl:/") && url.substring(0, 5).equals("aurl:")) {
				if (url.contains("infoid") && url.contains("categoryNum")) {
					// Example: "...infoid=abc&categoryNum=031002" gives infoid "abc" (from after
					// the 7 characters of "infoid=" up to the character before categoryNum) and
					// categorynum "031002" (from after the 12 characters of "categoryNum="). That
					// value then takes the "031"-prefix branch.
					int indexinfoid = url.indexOf("infoid=");
					int indexcategorynum = url.indexOf("categoryNum");
					String infoid = url.substring(indexinfoid + 7, indexcategorynum - 1);
					Log.i("infoid", infoid);
					final String categorynum = url.substring(indexcategorynum + 12);
					// A categorynum shorter than three characters throws here.
					final String categorynumprex3words = categorynum.substring(0, 3);
					if (categorynum.equals(getString(R.string.hpywcategorynum0))) {
						Intent intent = new Intent(SHHP_BMTSDetailView.this, WMH_NewsDetailView.class);
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", getString(R.string.hpywcategorynum0));
						startActivity(intent);
					} else if (categorynum.equals("028") || categorynum.equals("003")
							|| categorynum.equals("007007003")) {
						Intent intent = new Intent(SHHP_BMTSDetailView.this, SHHP_BMTSDetailView.class);
						intent.putExtra("categorynum", getString(R.string.bmfwcategorynum));
						intent.putExtra("infoid", infoid);
						// This later categorynum extra replaces the earlier one, so the new screen
						// gets the link's own value.
						intent.putExtra("categorynum", categorynum);
						intent.putExtra("title", getString(R.string.fwdh_tab3_name));
						startActivity(intent);
					} else if (categorynumprex3words.equals("031")) {
						Intent intent = new Intent(SHHP_BMTSDetailView.this, SHHP_ZFXXDetailView.class);
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", "");
						intent.putExtra("title", "信息公开");
						startActivity(intent);
					}

				} else {
					// Drops the six-character "aurl:/" prefix and asks before handing the rest to
					// an external app.
					final String url2 = url.substring(6);
					final SuperDialog sv = new SuperDialog(SHHP_BMTSDetailView.this);
					sv.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
							startActivity(it);
							sv.dismiss();
						}
					}).setMessage("用外部浏览器打开!").setNegativeButton("取消", null).show();

				}

			} else {
				// Any URL without the aurl: scheme goes straight to an external viewer.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			}
			// Returning true for every URL stops the WebView from navigating by itself.
			return true;
		}
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_bmts);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_hpywdetailview;
	}
}
