/*
 * Shows one news item inside a WebView and lets the user share it, follow its links or go back.
 * initControls reads the intent extras, sets up the WebView and starts Task_GetNewsDetail with
 * task id 1. The reply comes back through refreshForNewTask, which either shows the
 * network-failure layout or passes the XML to dealNewsContent. dealNewsContent then either
 * re-requests an in-site item, loads a plain URL, or builds HTML from css, titlehtml, the date
 * line and the cleaned content. onResume rebuilds the css field from the stored font-size setting,
 * and MyWebViewClient intercepts every link tap.
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsDetail;
import com.quaralia.wmh.shhp.task.Task_GetNewsDetail;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTSDetailView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;

//新闻详情
public class WMH_NewsDetailView extends SuperView {
	WebView mWebView;
	LinearLayout networkLayout;

	String infoid = "";
	String categorynum = "";

	/**
	 * Default stylesheet with a 19px paragraph font. onResume replaces it when the stored font
	 * name matches an entry, and dealNewsContent may swap in a table variant.
	 */
	String css = "<style>" + "p{margin:0px;padding:0px;}"
			+ "#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}"
			+ ".ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}"
			+ ".ParagraphIndent,p,P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:19px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}"
			+ "#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};" + "</style>";
	/**
	 * Filled by dealNewsContent. infotitle is also read by the share button and passed to the
	 * image viewer, so it stays empty until content has loaded.
	 */
	String titlehtml = "";
	String infotitle = "";
	String url = "";

	/**
	 * Taken from the intent. backMainView opens the main view only when this is "0".
	 */
	String pagetype = "";
	String title = "";

	@Override
	protected void onResume() {
		String fontname;
		// With no stored font name, entry 1 of WMH_SettingView.fontsizename is saved as the
		// default and used for this resume.
		if (DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME") == null || DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME").equals("")) {
			DBHelp.setConfigValue(this, "CONTENTFONTSIZENAME", WMH_SettingView.fontsizename[1]);
			fontname = WMH_SettingView.fontsizename[1];
		} else {
			fontname = DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME");
		}

		// The index of the matching name picks the paragraph size from WMHConfig.fontsizes at the
		// same index. For example, a stored name equal to fontsizename[1] gives font-size
		// fontsizes[1]px. If nothing matches, css keeps its previous value.
		for (int i = 0; i < WMH_SettingView.fontsizename.length; i++) {
			if (fontname.equals(WMH_SettingView.fontsizename[i])) {
				css = "<style>" + "p{margin:0px;padding:0px;}"
						+ "#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}"
						+ ".ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}"
						+ ".ParagraphIndent,p,P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:" + WMHConfig.fontsizes[i] + "px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}"
						+ "#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};" + "</style>";
			}
		}

		// Checks the network only when the config flag is set. Confirming the dialog opens the
		// system wireless settings.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		// super.onResume runs after css has been rebuilt.
		super.onResume();
	}

	@Override
	public void initControls() throws Exception {
		top_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMainView();
			}
		});

		// 分享初始化
		// 初始化SharedSDK
		AbstractWeibo.initSDK(this);
		AbstractWeibo qzone = AbstractWeibo.getWeibo(this, "QZone");
		// 使用SSO授权，通过客户端分享，须按下面进行配置
		qzone.SSOSetting(true);

		// infoid and categorynum feed both getData and the share link. The title extra is optional
		// and only changes the header when present.
		Intent intent = getIntent();
		pagetype = intent.getStringExtra("pagetype");
		infoid = intent.getStringExtra("infoid");
		categorynum = intent.getStringExtra("categorynum");
		if (intent.getStringExtra("title") != null) {
			top_title.setText(intent.getStringExtra("title"));
			title = intent.getStringExtra("title");
		}

		mWebView = (WebView) findViewById(R.id.mycontent);
		// JavaScript and zoom are enabled for the loaded page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 若要启用和禁用本地缓存，可以用setCacheMode(cacheMode)
		// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		// LOAD_NO_CACHE，不使用缓存，只从网络获取数据。
		// LOAD_DEFAULT：根据cache－control决定是否从网络上取数据。这是默认的缓存模式。
		// LOAD_CACHE_ONLY：只使用缓存中的数据。
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Every link tap in the page is routed through MyWebViewClient instead of navigating
		// inside the WebView.
		mWebView.setWebViewClient(new MyWebViewClient());
		getData();
		networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		// Tapping the failure layout repeats the same request with the current infoid and
		// categorynum.
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();

			}
		});

		// 右上角按钮用于分享
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the share message as title;url. getShareIntent splits it at the last ';',
				// so a title such as "A;B" still yields title "A;B" and the URL.
				String mes = infotitle + ";http://www.tongzhou.gov.cn/TZDZ/infodetail/?infoid=" + infoid + "&categoryNum=" + categorynum;
				shareNews(mes);
			}
		});
		// top_share_bt is hidden; sharing goes through top_right_bt.
		top_share_bt.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with AbstractWeibo.initSDK in initControls.
		AbstractWeibo.stopSDK(this);
	}

	/**
	 * Sends the request under task id 1, so its reply arrives in case 1 of refreshForNewTask.
	 */
	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Infoid", infoid);
		param.put("CategoryNum", categorynum);
		new Task_GetNewsDetail(this, 1, param, null, NewTask.ProgressTop);
	}

	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// For task 1, the value "show" in param[0] marks a failed request. Any other value hides
		// the failure layout and is parsed only when non-empty.
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("show")) {
				ToastHelp.showNetWorkFailToast(this);
				networkLayout.setVisibility(View.VISIBLE);
			} else {
				networkLayout.setVisibility(View.GONE);
				if (!param[0].toString().equals("")) {
					dealNewsContent(param[0].toString());
				}
			}

			break;
		case 2:
			dealFavourite(param[0].toString());
			break;

		default:
			break;
		}
	}

	private void dealFavourite(String bs) {
		// Checks login before anything else. A reply containing "true" gives a success toast; any
		// other reply is shown as raw text.
		if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
			if (bs.contains("true")) {
				ToastHelp.showToast(this, "收藏成功!");
			} else {
				ToastHelp.showToast(this, bs);
			}
		} else {
			ToastHelp.showToast(this, "请先登录!");
		}

	}

	private void dealNewsContent(String bs) throws Exception {
		// Nothing changes on screen unless the Status inside ReturnInfo is exactly "True", a
		// case-sensitive match.
		if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "ReturnInfo"), "Status").equals("True")) {
			if (bs.contains("<UserArea>")) {
				String urlname = StringHelp.getXMLAtt(bs, "urlname");
				// Links into the site are not loaded directly. The infoid after "infoid=" runs up
				// to the next '&', or to the end of the string when there is none. For example,
				// "...?infoid=abc&x=1" gives "abc". The item is then fetched again with the
				// current categorynum, but the infoid field is left unchanged, so sharing still
				// uses the original id.
				if (urlname.startsWith("http://www.tongzhou.gov.cn/TZDZ") || urlname.startsWith("http://www.tz.gov.cn/TZDZ")) {
					// 链接指向站内信息时，按其中的infoid重新获取详情
					int infoStart = urlname.indexOf("infoid=") + "infoid=".length();
					int infoEnd = urlname.indexOf("&", infoStart);
					String infoID = urlname.substring(infoStart, infoEnd < 0 ? urlname.length() : infoEnd);
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("Infoid", infoID);
					param.put("CategoryNum", categorynum);
					new Task_GetNewsDetail(this, 1, param, null, NewTask.ProgressTop);
				} else {
					// A non-empty urlname outside the site is shown as a web page instead of built
					// HTML.
					if (!urlname.trim().equals("")) {
						mWebView.loadUrl(urlname);
					} else {
						// The UserArea markup is wrapped in an items element so XMLUtil can parse
						// it as a list; only the first element is used.
						String temp = "<items>" + StringHelp.getXMLAttOut(bs, "UserArea") + "</items>";
						NewsDetail newsDetail = (NewsDetail) XMLUtil.DomAnalysisCommon(temp, NewsDetail.class).get(0);
						String content = newsDetail.infocontent;
						String date = newsDetail.infodate;
						infotitle = newsDetail.title;
						// The title is HTML-encoded so markup in it shows as text.
						titlehtml = "<div id='news_title'>" + TextUtils.htmlEncode(infotitle == null ? "" : infotitle) + "</div>";
						// 去掉段首空格和多余标签
						content = content.replace("<p>　　", "<p>");
						content = content.replace("<p><strong>　　", "<p>");
						content = content.replace("<P  ><IMG  ></P>", "");
						content = content.replace("<P  >&nbsp;</P>", "");
						content = content.replace("<span  >", "");
						content = content.replace("<span>", "");
						content = content.replace("</span>", "");
						// The tag-specific replacements come before the generic one below.
						// Otherwise "<p>&nbsp;&nbsp;&nbsp; text" would become "<p><p>text" instead
						// of "<p>text".
						content = content.replace("<p class=\"ParagraphIndent\">&nbsp;&nbsp;&nbsp; ", "<p class=\"ParagraphIndent\">");
						content = content.replace("<p>&nbsp;&nbsp;&nbsp; ", "<p>");
						content = content.replace("&nbsp;&nbsp;&nbsp; ", "<p>");
						content = content.replace("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ", "<p>");
						content = content.replace("&nbsp;&nbsp;&nbsp;&nbsp;", "<p>");
						content = content.replace("&amp;nbsp;", "");
						content = content.replace("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "<p>");
						content = content.replace("<p class=\"ParagraphIndent\">&nbsp;</p>", "");
						content = content.replace("height=\"500\"", "");
						content = content.replace("<p class=\"ParagraphIndent\">&nbsp;&nbsp;&nbsp; ", "<p class=\"ParagraphIndent\">");
						content = content.replace("<P>&nbsp;&nbsp;&nbsp; ", "<P>");
						// The page is loaded with a null base URL, so relative image paths would
						// not resolve. They are rewritten to absolute site addresses here.
						if (content.contains("src=\"")) {
							content = content.replace("src=\"/shhpadmin/", "src=\"http://www.huangpuqu.sh.cn/shhpadmin/");
							content = content.replace("src=\"/shhp/", "src=\"http://www.huangpuqu.sh.cn/shhp/");
						}
						// Content without any closing p tag is wrapped in one indented paragraph
						// so the paragraph styles apply.
						if (!content.contains("</p>")) {
							content = "<p class=\"ParagraphIndent\">" + content + "</p>";
						}
						if (content.contains("src=\"/TZDZADMIN")) {
							content = content.replace("src=\"/TZDZADMIN", "src=\"http://www.tongzhou.gov.cn/tzdzadmin");
						}
						// Any occurrence of "table" or "/TD", even in plain text, switches to a
						// stylesheet without paragraph and image rules, which also drops the
						// chosen font size. The field keeps this value until the next onResume
						// rebuilds it.
						if (content.contains("table") || content.contains("/TD")) {
							// 含表格时使用不带段落样式的css
							css = "<style>" + "#news_title {text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;" + "letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; "
									+ "word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px}" + "#news_outline {font-family:System;color: #5a5a5a; font-size:14px;"
									+ "text-align:left;padding-bottom:16px;padding-top:4px;}" + "#zxft_content_img{vertical-align:middle;margin-right:6px;width:100%;margin-bottom: 10px;}}</style>";
						}

						// The page is assembled in this order: style block, title, date line,
						// body.
						String loadStr = css + titlehtml + dealDate(date) + content;
						System.out.println(loadStr);
						// With a null base URL, only absolute links and image sources can load.
						mWebView.loadDataWithBaseURL(null, loadStr, "text/html", "utf-8", null);
					}
				}
			}
		}
	}

	/**
	 * Dates containing '/' or '-' keep only the part before the first space, so "Y-M-D h:m"
	 * becomes "Y-M-D". Other formats are shown whole.
	 */
	private String dealDate(String date) {
		if (date.contains("/") || date.contains("-")) {
			return "<div id='news_outline'>发布时间: " + TextUtils.htmlEncode(date.split(" ")[0]) + "</div>";
		} else {
			return "<div id='news_outline'>发布时间: " + TextUtils.htmlEncode(date) + "</div>";
		}
	}

	@Override
	public String setTitle() {
		return this.getString(R.string.bottom_title_xwzx);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_hpywdetailview;
	}

	public void shareNews(String mes) {
		showShare(false, null, mes);
	}

	/**
	 * Opens the share grid without forcing a platform and without silent mode.
	 */
	private void showShare(boolean silent, String platform, String mes) {
		Intent i = getShareIntent(silent, platform, mes);
		new ShareAllGird(this).show(i);

	}

	/** 获取自定义平台的分享 */
	private Intent getShareIntent(boolean silent, String platform, String messsage) {
		// The message must contain ';'. Otherwise sep is -1 and substring throws. The text before
		// the last ';' becomes the title, and the rest becomes the URL used for titleUrl, url and
		// siteUrl.
		int sep = messsage.lastIndexOf(";");
		String[] contents = { messsage.substring(0, sep), messsage.substring(sep + 1) };
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.ep_icon1);
		i.putExtra("notif_title", getString(R.string.prjname));
		i.putExtra("address", "");
		i.putExtra("title", getString(R.string.share));
		i.putExtra("titleUrl", contents[1]);
		i.putExtra("text", "//分享" + getString(R.string.app_name) + ":" + contents[0] + "    " + contents[1]);
		i.putExtra("url", contents[1]);
		i.putExtra("comment", getString(R.string.share));
		i.putExtra("site", getString(R.string.prjname));
		i.putExtra("siteUrl", contents[1]);
		// The platform extra is set only when a platform is given, which is never the case through
		// shareNews.
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		i.putExtra("silent", silent);
		return i;
	}

	public void backMainView() {
		try {
			// Any exception here, including one from a null pagetype, is printed, and finish still
			// runs.
			if (pagetype.equals("0")) {
				Intent intent = new Intent(this, WMH_MainView.class);
				Bundle bundle = new Bundle();
				bundle.putString("flog", "initview");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void KEYCODE_BACK() {
		// The hardware back key takes the same path as the top-left button.
		backMainView();
	}

	/**
	 * Returns true for every URL, so the WebView never navigates on its own. Each tap is turned
	 * into an activity, a dialog or nothing.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Every URL starting with "http:" opens ImageViewActivity, not only images. The
			// contains check ensures the string is long enough for substring(0, 5). "https:" URLs
			// fail this test and go to the external browser branch.
			if (url.contains("http://") && url.substring(0, 5).equals("http:")) {// 如果是图片返回
				Intent intent = new Intent(WMH_NewsDetailView.this, ImageViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("mes", infotitle);
				startActivity(intent);
			} else {
				if (url.contains("aurl:/") && url.substring(0, 5).equals("aurl:")) {// 如果是内部链接
					if (url.contains("infoid") && url.contains("categoryNum")) {// 有2参数的就是网站中
						int indexinfoid = url.indexOf("infoid=");
						int indexcategorynum = url.indexOf("categoryNum");
						String categorynum = url.substring(indexcategorynum + 12);
						String categorynumprex3words = categorynum.substring(0, 3);
						String infoid = url.substring(indexinfoid + 7, indexcategorynum - 1);
						// A category matching no branch does nothing, and the tap is still
						// consumed.
						if (categorynum.equals(WMH_NewsDetailView.this.getString(R.string.hpywcategorynum0))) {
							Intent intent = new Intent(WMH_NewsDetailView.this, WMH_NewsDetailView.class);
							intent.putExtra("infoid", infoid);
							intent.putExtra("categorynum", WMH_NewsDetailView.this.getString(R.string.hpywcategorynum0));
							startActivity(intent);
						} else if (categorynum.equals("028") || categorynum.equals("003") || categorynum.equals("007007003")) {
							
							Intent intent = new Intent(WMH_NewsDetailView.this, SHHP_BMTSDetailView.class);
							intent.putExtra("categorynum", WMH_NewsDetailView.this.getString(R.string.bmfwcategorynum));
							intent.putExtra("infoid", infoid);
							// This second categorynum extra overwrites the one put two lines
							// above, so the detail view receives the parsed category.
							intent.putExtra("categorynum", categorynum);
							intent.putExtra("title", WMH_NewsDetailView.this.getString(R.string.fwdh_tab3_name));
							startActivity(intent);
						} else if (categorynumprex3words.equals("031")) {
							Intent intent = new Intent(WMH_NewsDetailView.this, SHHP_ZFXXDetailView.class);
							intent.putExtra("infoid", infoid);
							intent.putExtra("categorynum", "");
							intent.putExtra("title", "信息公开");
							startActivity(intent);
						}
					} else {// 其他内部链接询问后用外部浏览器打开
						// Drops the leading six characters "aurl:/" and asks before handing the
						// rest to an external app.
						final String url2 = url.substring(6);
						final SuperDialog sv = new SuperDialog(WMH_NewsDetailView.this);
						sv.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
								startActivity(intent);
								sv.dismiss();
							}
						}).setMessage("用外部浏览器打开!").setNegativeButton("取消", null).show();
					}
				} else {// 如果是外部链接
					// Any other scheme, including https, is passed to the system with ACTION_VIEW.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}

			}
			return true;
		}
	}

}
