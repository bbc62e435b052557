/*
 * Shows one information item in a WebView and lets a logged-in user add it to favourites.
 * initControls reads infoid and title from the intent and starts the detail request as task 1.
 * refreshForNewTask sends that reply to dealNewsContent, which builds styled HTML. The favourite
 * button runs task 2, whose reply goes to dealFavourite. Links in the page are intercepted by
 * MyWebViewClient. It either opens them externally or routes them to other detail screens based on
 * their categoryNum.
 */
package com.quaralia.wmh.shhp.ui.zfxx;

import android.content.Intent;
import android.net.Uri;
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
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTSDetailView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_LoginView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;

public class SHHP_ZFXXDetailView extends SuperView {

	WebView mWebView;
	LinearLayout networkLayout;
	String infoid = "";
	String categorynum = "";
	String titlehtml = "";
	/**
	 * infotitle and infocategory are filled by dealNewsContent and used by the favourite button,
	 * so they stay empty until a detail has loaded.
	 */
	String infotitle = "";
	String infocategory = "";
	/**
	 * The style block is left open; dealNewsContent appends the remaining rules and the closing
	 * style tag before the HTML is loaded.
	 */
	String css = "<style>#news_title {line-height:120%;font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;font-family:System;padding-right:6px}#news_outline {font-family:System;color: #5a5a5a; font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}#zxft_content_img{vertical-align:middle;margin-right:6px;width:100%;margin-bottom: 10px;}";
	String title = "";
	
	
	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_bmts);//这里写你当前页面的title
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_hpywdetailview;//这里写你的主页面layout
	}

	@Override
	protected void onResume() {
		// When network checking is enabled in WMHConfig and there is no connection, a dialog
		// offers to open the wireless settings screen.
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
		super.onResume();
	}
	
	@Override
	public void initControls() throws Exception {
		
		Intent intent = getIntent();
		// 标识参数
		infoid = intent.getStringExtra("infoid");
		
		// 类型参数
		categorynum = intent.getStringExtra("categorynum");
		if(intent.getStringExtra("title") != null) {
			top_title.setText(intent.getStringExtra("title"));
			title = intent.getStringExtra("title");
		}
		
		mWebView = (WebView)findViewById(R.id.content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// LOAD_CACHE_ELSE_NETWORK lets the WebView use cached resources when they exist, even
		// stale ones, before trying the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		mWebView.setWebViewClient(new MyWebViewClient());
		
		getData();
		
		networkLayout = (LinearLayout)findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		// Tapping the failure layout repeats the same detail request.
		networkLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getData();
			}
		});
		
		top_share_bt.setVisibility(View.VISIBLE);
		top_share_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});

		
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Favouriting needs the isLogin config value to be "1"; otherwise a dialog offers
				// to open the login screen.
				if(!DBHelp.getConfigValue(SHHP_ZFXXDetailView.this,"isLogin").equals("1")){
					final SuperDialog sv = new SuperDialog(SHHP_ZFXXDetailView.this);
					sv.setPositiveButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(SHHP_ZFXXDetailView.this,WMH_LoginView.class));
									sv.dismiss();
								}
							})
							.setMessage(getString(R.string.shhp_login_tips))
							.setNegativeButton("取消", null).show();
				} else {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("infoid", infoid);
					param.put("title", infotitle);
					param.put("lanmu", infocategory);
					
					// Task ID 2 makes the reply arrive in refreshForNewTask and go on to
					// dealFavourite.
					new Task_CollectArticle(SHHP_ZFXXDetailView.this, 2, param, null, NewTask.ProgressTop);
				}
			}
		});
	}
	
	/**
	 * Sends the current infoid with an empty CategoryNum as task 1; its reply reaches
	 * refreshForNewTask.
	 */
	private void getData() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Infoid", infoid);
		param.put("CategoryNum", "");  
		
		new Task_GetNewsDetail(SHHP_ZFXXDetailView.this, 1 , param, null ,NewTask.ProgressTop);
	}
	
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// The cases match the task IDs used by getData (1) and the favourite button (2).
		switch(TaskId)
		{
		case 1:
			// "show" marks a network failure, which reveals the retry layout; an empty reply hides
			// the layout and leaves the WebView untouched.
			if(param[0].toString().equals("show")) {
				ToastHelp.showNetWorkFailToast(SHHP_ZFXXDetailView.this);
				networkLayout.setVisibility(View.VISIBLE);
			}
			else {
				networkLayout.setVisibility(View.GONE);
				if(!param[0].toString().equals("")) {
					dealNewsContent(param[0].toString());
				}
			}
			break;
		case 2://收藏操作
			dealFavourite(param[0].toString());
			break;
		}
	}
	
	/**
	 * Login is checked again here. Any reply containing "true" counts as success; otherwise the
	 * raw reply text is shown to the user.
	 */
	private void dealFavourite(String bs) {
		if(DBHelp.getConfigValue(this,"isLogin").equals("1")){
			if(bs.contains("true")) {
				ToastHelp.showToast(SHHP_ZFXXDetailView.this,"收藏成功!");
			}
			else {
				ToastHelp.showToast(SHHP_ZFXXDetailView.this,bs);
			}
		} else {
			ToastHelp.showToast(SHHP_ZFXXDetailView.this,"请先登录!");
		}
	}

	/**
	 * 处理新闻详情
	 * 
	 * @param bs
	 * @throws Exception
	 */
	private void dealNewsContent(String bs) throws Exception {
		// Status is read from inside ReturnInfo, and only an exact "True" renders anything; other
		// values leave the WebView as it was.
		String status = StringHelp.getXMLAtt(
				StringHelp.getXMLAtt(bs, "ReturnInfo"), "Status");
		
		if (status.equals("True")) {
			// The UserArea content is wrapped in an items root so XMLUtil can parse it as a list;
			// only the first entry is used.
			String temp = "<items>" + StringHelp.getXMLAttOut(bs, "UserArea")
					+ "</items>";

			NewsDetail newsDetail = (NewsDetail) XMLUtil.DomAnalysisCommon(temp, NewsDetail.class).get(0);
			String type = newsDetail.InfoType;
			String content = newsDetail.infocontent;
			String urlname = newsDetail.UrlName;
			String date = newsDetail.infodate;
			infocategory = newsDetail.CategoryNum;
			infotitle = newsDetail.title;
			titlehtml = "<div id='news_title'>"+infotitle+"</div>";
			String loadStr;
			
			// Link items render as an anchor prefixed with "aurl:/", which MyWebViewClient
			// recognises when it is tapped.
			if(type.equals("Link")||type.equals("Links")) {
				// 外部链接
				String url = "<a href=\"aurl:/"+urlname+"\">" + infotitle + "</a>";
				loadStr = css + titlehtml + dealDate(date) + url;
			} else if(type.equals("Attach")||type.equals("Pdf")) {
				// 文件附件
				loadStr = css + titlehtml + dealDate(date) + getString(R.string.shhp_attach_tips);
			} else {
				// 文章内容
				if(content.contains("table") || content.contains("TABLE")) css = css + "</style>";					
				else css = css + ".MsoNormal ParagraphIndent{color: #121212;text-indent:2em;margin:0px;font-size:19px;} p{margin: 0px; padding: 0px;} .ParagraphIndent,span,div,p{color: #121212;font-size:18px; line-height: 180%}</style>";
				
				if(content.equals("") || content.equals("http://")) {
					loadStr = css + titlehtml + dealDate(date) + getString(R.string.shhp_attach_tips);
				} else {
					loadStr = css + titlehtml + dealDate(date) + content;
				}
			}
			mWebView.loadDataWithBaseURL(null, loadStr, "text/html", "utf-8", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Keeps only the part before the first space when the value contains "/" or "-", so "1/2
	 * 10:00" becomes "1/2"; other values are shown whole.
	 */
	private String dealDate(String date) {
		String allDate;
		if(date.contains("/") || date.contains("-")) {
			// 只保留日期部分
			String justDate[] = date.split(" ");
			allDate = "<div id='news_outline'>发布时间: " + justDate[0] + "</div>";
		} else {
			allDate = "<div id='news_outline'>发布时间: " + date + "</div>";
		}
		return allDate;
	}

	/**
	 * Every URL returns true, so the WebView never navigates by itself; each tap either opens
	 * something else or does nothing.
	 */
	private class MyWebViewClient extends WebViewClient  {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean zdhd = url.contains("aurl:/");
			// The contains check runs first, which guarantees the URL has at least six characters
			// before substring(0, 5) is taken.
			boolean lbhd = zdhd && url.substring(0, 5).equals("aurl:");
			if(zdhd && lbhd) {
				// A link lacking either infoid or categoryNum is treated as external. substring(6)
				// removes the six-character "aurl:/" prefix to recover the address built in
				// dealNewsContent.
				if(!url.contains("infoid") || !url.contains("categoryNum")) {
					final String url2 = url.substring(6);
					final SuperDialog sv = new SuperDialog(SHHP_ZFXXDetailView.this);
					sv.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent= new Intent();   
							intent.setAction("android.intent.action.VIEW");       
							Uri url3= Uri.parse(url2);//url为你要链接的地址    
							intent.setData(url3);       
							startActivity(intent);  
							sv.dismiss();
						}
					}).setMessage("用外部浏览器打开!").setNegativeButton("取消", null).show();
				} else {// 包含直接跳转到相应页面
					// For "aurl:/x?infoid=42&categoryNum=031005", infoid runs from after "infoid="
					// to one character before categoryNum, giving "42". Skipping the 12 characters
					// of "categoryNum=" gives "031005".
					int indexinfoid = url.indexOf("infoid=");
					int indexcategorynum = url.indexOf("categoryNum");
					String infoid = url.substring(indexinfoid+7, indexcategorynum-1);
					Log.i("infoid",infoid);
					String categorynum = url.substring(indexcategorynum + 12);
					String categorynumprex3words = categorynum.substring(0, 3);
					// Checks run in order: the news category resource, then three fixed codes,
					// then any code starting with "031". A code matching none of them opens
					// nothing.
					if(categorynum.equals(getString(R.string.hpywcategorynum0))) {
						Intent intent = new Intent(SHHP_ZFXXDetailView.this, WMH_NewsDetailView.class);
						intent.putExtra("pagetype", "");
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", getString(R.string.hpywcategorynum0));
						startActivity(intent);
					} else if(categorynum.equals("028")||categorynum.equals("003")||categorynum.equals("007007003")) {
						Intent intent = new Intent(SHHP_ZFXXDetailView.this, SHHP_BMTSDetailView.class);
						intent.putExtra("categorynum",getString(R.string.bmfwcategorynum));
						intent.putExtra("infoid", infoid);
						// This later categorynum extra replaces the one set above, so the target
						// screen receives the parsed code.
						intent.putExtra("categorynum", categorynum);
						intent.putExtra("title", getString(R.string.fwdh_tab3_name));
						startActivity(intent);
					} else if(categorynumprex3words.substring(0, 3).equals("031")){
						Intent intent = new Intent(SHHP_ZFXXDetailView.this, SHHP_ZFXXDetailView.class);
						intent.putExtra("infoid", infoid);
						intent.putExtra("categorynum", "");
						intent.putExtra("title", "信息公开");
						startActivity(intent);
					}
					
				}
			} else {
				// Any URL without the aurl: prefix is handed to whatever app handles ACTION_VIEW
				// for it.
				Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));         
				startActivity(intent);
			}
			return true;    
		}
	}
}
