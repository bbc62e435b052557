/*
 * Shows one information-disclosure item in a WebView. initControls reads the item and category ids
 * from the launching intent, configures the WebView and asks Task_GetNewsDetail for the item. The
 * reply returns through refreshForNewTask under task id 1. dealNewsContent parses the XML and
 * builds one HTML string: the css field, metadata rows, title, publish date and normalized body.
 * onResume sets css from the stored font size, and the table branch may replace it.
 * MyWebViewClient handles every link click: in-app aurl: links open detail screens or offer an
 * external browser, and any other link opens externally.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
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
import com.quaralia.wmh.shhp.task.Task_GetNewsDetail;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;
import java.util.List;

public class WMH_XXGK_DetailView extends SuperView {

	/**
	 * Created in initControls and filled only by dealNewsContent, after the task has replied.
	 */
	WebView mWebView;
	/**
	 * Both ids come from intent extras and may be null; getData sends them unchanged as Infoid and
	 * CategoryNum.
	 */
	String infoid = "";// 信息标识
	String categorynum = "";// 栏目编号
	/**
	 * Style block placed at the head of the loaded HTML; onResume and dealNewsContent may replace
	 * it before content is loaded.
	 */
	String css = "<style>p{margin:0px;padding:0px;}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}.ParagraphIndent img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}.ParagraphIndent,.ParagraphIndent P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:19px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};</style>";

	/**
	 * Title div, built from the parsed title with HTML escaping.
	 */
	String titlehtml = "";
	String tablehtml = "";

	String infotitle = "";
	String Identifier = "";
	String PublisherName = "";
	String lbl_Keywords = "";
	String DocumentNumber = "";

	String infocategory = "";

	// 索引号、发布机构、名称、发布日期、信息分类、文号、
	String PublisherNamehtml = "";
	/**
	 * Metadata rows rebuilt on each successful reply and joined in a fixed order ahead of the
	 * title.
	 */
	String stitlehtml = "";
	String datehtml = "";
	String Identifierhtml = "";
	String lbl_Keywordshtml = "";
	String DocumentNumberhtml = "";

	// 网络不可用
	LinearLayout networkLayout;

	@Override
	protected void onResume() {
		// 获取存储字体大小设置
		String fontname;
		// A null or empty stored value counts as unset, so the middle font size name becomes the
		// default and is saved.
		if (DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME") != null && !DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME").equals("")) {
			fontname = DBHelp.getConfigValue(this, "CONTENTFONTSIZENAME");
		} else {
			DBHelp.setConfigValue(this, "CONTENTFONTSIZENAME", WMH_SettingView.fontsizename[1]);
			fontname = WMH_SettingView.fontsizename[1];
		}
		// The css is rebuilt only when the stored name matches an entry; e.g. a match at index 2
		// puts WMHConfig.fontsizes[2] into the paragraph font-size. With no match, css keeps its
		// previous value.
		for (int i = 0; i < WMH_SettingView.fontsizename.length; i++) {
			if (fontname.equals(WMH_SettingView.fontsizename[i])) {
				css = "<style>p{margin:0px;padding:0px;}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}.ParagraphIndent img,p img{width:100%;max-width:100%;display:block;margin-bottom: 10px;}.ParagraphIndent,p,.MsoNormal{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:0.1px;color:#121212;text-indent:2em;font-size:" + WMHConfig.fontsizes[i]
						+ "px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}#news_title {font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px};</style>";
			}
		}
		// 在WebView中显示网络时，检查网络
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(WMH_XXGK_DetailView.this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					WMH_XXGK_DetailView.this.startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		// The network dialog is only shown; the page stays open.
		super.onResume();
	}

	@Override
	public void initControls() throws Exception {
		Intent intent = getIntent();
		infoid = intent.getStringExtra("infoid");
		categorynum = intent.getStringExtra("categorynum");

		// The header keeps whatever title SuperView sets unless the launcher passed one.
		if (intent.getStringExtra("title") != null) {
			top_title.setText(intent.getStringExtra("title"));
		}

		mWebView = (WebView) findViewById(R.id.mycontent);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Cached resources are used whenever present, even if stale, and the network is used only
		// on a cache miss.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(new MyWebViewClient());

		// 加载新闻详情
		getData();

		// 初始化网络不可用提示页面
		networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	/**
	 * Each call, including each tap on the network-failure panel, starts a new request under task
	 * id 1.
	 */
	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Infoid", infoid);
		param.put("CategoryNum", categorynum);
		param.put("module", "xxgk");
		// Task id 1 routes the reply to case 1 in refreshForNewTask; the null argument is passed
		// as is.
		new Task_GetNewsDetail(this, 1, param, null, NewTask.ProgressTop);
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
		switch (TaskId) {
		case 1:
			// The task passes "show" to report a network failure. An empty reply hides the failure
			// panel and loads nothing.
			if (param[0].toString().equals("show")) {// 网络异常
				ToastHelp.showNetWorkFailToast(this);
				networkLayout.setVisibility(View.VISIBLE);
			} else {
				networkLayout.setVisibility(View.GONE);
				if (!param[0].toString().equals("")) {
					dealNewsContent(param[0].toString());
				}
			}
			break;
		// Case 2 handles a favourite reply; getData never issues it.
		case 2:
			dealFavourite(param[0].toString());
			break;
		default:
			break;
		}

	}

	/**
	 * A reply with "true" anywhere in it counts as success; any other reply is shown as raw text.
	 * A user whose isLogin value is not "1" sees only the login prompt.
	 */
	private void dealFavourite(String bs) {
		if (DBHelp.getConfigValue(WMH_XXGK_DetailView.this, "isLogin").equals("1")) {
			if (bs.contains("true")) {
				ToastHelp.showToast(WMH_XXGK_DetailView.this, "收藏成功!");
			} else {
				ToastHelp.showToast(WMH_XXGK_DetailView.this, bs);
			}
		} else {
			ToastHelp.showToast(WMH_XXGK_DetailView.this, "请先登录!");
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private void dealNewsContent(String bs) throws Exception {
		// Nothing is loaded unless the ReturnInfo Status attribute is exactly "True"; other
		// values, including other letter case, leave the WebView unchanged.
		String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String status = StringHelp.getXMLAtt(ReturnInfo, "Status");
		if (status.equals("True")) {
			System.out.println(bs);
			// The UserArea block is wrapped in an items root so XMLUtil can parse it as a list;
			// only the first NewsDetail is used.
			String temp = "<items>" + StringHelp.getXMLAttOut(bs, "UserArea") + "</items>";
			List lstNewsDetails;
			lstNewsDetails = XMLUtil.DomAnalysisCommon(temp, NewsDetail.class);
			NewsDetail newsDetail = (NewsDetail) lstNewsDetails.get(0);

			// 系统取出来的正文
			String content = newsDetail.infocontent;
			String date = newsDetail.infodate;
			infotitle = newsDetail.title;
			Identifier = newsDetail.Identifier; // 索引号
			PublisherName = newsDetail.PublisherName; // 发布机构
			lbl_Keywords = newsDetail.lbl_Keywords; // 信息分类
			DocumentNumber = newsDetail.DocumentNumber; // 文号

			// Every metadata value is HTML-escaped before it is inserted, so markup in these
			// fields shows as text.
			Identifierhtml = "<div id='SingleType1_divheader'>索引号：  " + encodeText(Identifier) + "</div>";
			PublisherNamehtml = "<div id='SingleType1_lbl_Title'>发布机构：" + encodeText(PublisherName) + "</div>";
			stitlehtml = "<div id='SingleType1_lbl_Title'>名  称：" + encodeText(infotitle) + "</div>";
			datehtml = "<div id='SingleType1_lbl_Title'>发文日期：" + encodeText(date) + "</div>";
			lbl_Keywordshtml = "<div id='SingleType1_lbl_Title'>信息分类：" + encodeText(lbl_Keywords) + "</div>";
			DocumentNumberhtml = "<div id='SingleType1_lbl_Title'>文号：" + encodeText(DocumentNumber) + "</div><br></br>";

			titlehtml = "<div id='news_title'>" + encodeText(infotitle) + "</div>";
			// Uppercase paragraph tags become lowercase, and double-escaped entities become
			// characters or are removed, so the paragraph checks below can match.
			content = content.replace("<P >", "<p>").replace("<P  >", "<p>").replace("</P>", "</p>").replace("<P   align=left>", " ").replace("&amp;nbsp;&amp;nbsp;&amp;nbsp;", "  ").replace("&amp;mdash;", "").replace("&amp;shy;", "")
					.replace("&lsquo;", "").replace("&amp;plusmn;", "±").replace("&amp;nbsp;", "  ").replace("&amp;ldquo;", "“").replace("&amp;lsquo;", "“").replace("&amp;middot;", "·").replace("&amp;rdquo;", "”").replace("&amp;rsquo;", "”");
			// 如果不包含<p>标签则自动添加
			if (!content.equals("") && !content.equals("http://") && !content.contains("<p class=\"ParagraphIndent\" >") && !content.contains("<p>")) {
				content = "<p class=\"ParagraphIndent\">" + content + "</p>";
			} else if (!content.contains("<p class=\"ParagraphIndent\" >") && content.contains("<p>")) {
				content = content.replace("<p>", "<p class=\"ParagraphIndent\">");
			}

			// 标签替换处理
			content = content.replace("<p class=\"ParagraphIndent\">&nbsp;&nbsp;&nbsp; ", "<p class=\"ParagraphIndent\">").replace("<span id=\"1372400758950S\"  >&nbsp;</span>&nbsp;", "").replace("<p class=\"ParagraphIndent\" ><P  >", "<p class=\"ParagraphIndent\" >").replace("<p class=\"ParagraphIndent\" ><P>", "<p class=\"ParagraphIndent\" >");

			// 含表格时改用不带段落样式的css
			if (content.contains("table") || content.contains("/TD")) {
				css = "<style>#news_title {text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}#zxft_content_img{vertical-align:middle;margin-right:6px;width:100%;margin-bottom: 10px;}}</style>";
			}
			String loadStr;
			if (!content.equals("") && !content.equals("http://")) {
				loadStr = css + Identifierhtml + PublisherNamehtml + stitlehtml + datehtml + lbl_Keywordshtml + DocumentNumberhtml + titlehtml + dealDate(date) + content;
			} else {
				loadStr = css + Identifierhtml + PublisherNamehtml + stitlehtml + datehtml + lbl_Keywordshtml + DocumentNumberhtml + titlehtml + dealDate(date) + getString(R.string.shhp_attach_tips);
			}
			// A null base URL gives relative links and images in the body no site to resolve
			// against.
			mWebView.loadDataWithBaseURL(null, loadStr, "text/html", "utf-8", null);
		}
	}

	/**
	 * A value with a slash or dash keeps only the part before the first space, so a trailing time
	 * is dropped; other values are shown whole.
	 */
	private String dealDate(String date) {
		if (date.contains("/") || date.contains("-")) {
			return "<div id='news_outline'>发布时间: " + encodeText(date.split(" ")[0]) + "</div>";
		} else {
			return "<div id='news_outline'>发布时间: " + encodeText(date) + "</div>";
		}
	}

	/**
	 * String.valueOf turns a null field into the text null, so a missing value never throws here.
	 */
	private static String encodeText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_bmts);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_hpywdetailview;
	}

	private class MyWebViewClient extends WebViewClient {
		// 重写这个方法，可以在产生链接的时候拦截接口
		final String aurl = "aurl:/";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Both tests are needed: the link must contain aurl:/ and also begin with aurl:.
			if (url.contains(aurl) && url.substring(0, 5).equals("aurl:")) {
				if (url.contains("infoid") && url.contains("categoryNum")) {
					int indexinfoid = url.indexOf("infoid=");
					int indexcategorynum = url.indexOf("categoryNum");
					// The id runs from after the seven characters of infoid= to one character
					// before categoryNum, skipping the separator. The category starts 12
					// characters after categoryNum, past its equals sign. E.g.
					// aurl:/x?infoid=42&categoryNum=031005 gives 42 and 031005.
					String infoid = url.substring(indexinfoid + 7, indexcategorynum - 1);
					Log.i("infoid", infoid);
					String categorynum = url.substring(indexcategorynum + 12);
					String categorynumprex3words = categorynum.substring(0, 3);
					// Checks run in order: the hpyw category string, then the three listed
					// numbers, then the 031 prefix. A link that matches none opens nothing.
					if (categorynum.equals(WMH_XXGK_DetailView.this.getString(R.string.hpywcategorynum0))) {
						Intent intent = new Intent(WMH_XXGK_DetailView.this, WMH_NewsDetailView.class);
						intent.putExtra("pagetype", "");
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", WMH_XXGK_DetailView.this.getString(R.string.hpywcategorynum0));
						startActivity(intent);
					} else if (categorynum.equals("028") || categorynum.equals("003") || categorynum.equals("007007003")) {
						Intent intent = new Intent(WMH_XXGK_DetailView.this, WMH_XXGK_DetailView.class);
						intent.putExtra("categorynum", WMH_XXGK_DetailView.this.getString(R.string.bmfwcategorynum));
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", categorynum);
						intent.putExtra("title", WMH_XXGK_DetailView.this.getString(R.string.fwdh_tab3_name));
						startActivity(intent);
					} else if (categorynumprex3words.equals("031")) {
						Intent intent = new Intent(WMH_XXGK_DetailView.this, SHHP_ZFXXDetailView.class);
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", "");
						intent.putExtra("title", "信息公开");
						startActivity(intent);
					}
				} else {
					// Drops the six-character aurl:/ prefix, and the rest is offered to an
					// external browser after the user confirms.
					final String url2 = url.substring(6);
					final SuperDialog sv = new SuperDialog(WMH_XXGK_DetailView.this);
					sv.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
							startActivity(intent);
							sv.dismiss();
						}
					}).setMessage("用外部浏览器打开!").setNegativeButton("取消", null).show();
				}

			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

			// Returning true means the WebView never loads a clicked link itself; each link is
			// routed through intents or dropped.
			return true;
		}
	}

}
