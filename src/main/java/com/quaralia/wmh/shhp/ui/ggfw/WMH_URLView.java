/*
 * Shows a web page inside this screen. initControls takes url and an optional title from the
 * launching Intent, sets up the WebView, loads the page and installs a client that keeps later
 * link loads in the same view, sending tel: links to the dialer instead. onKeyDown makes the back
 * key step through the WebView history before closing the screen. AbstractWeibo is initialised in
 * initControls and stopped in onDestroy, and onResume shows the network dialog when
 * WMHConfig.ischeckNetWork is set and fp.isNetworkConnected() returns false.
 */
package com.quaralia.wmh.shhp.ui.ggfw;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.AbstractWeibo;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class WMH_URLView extends SuperView {
	WebView mWebView;
	LinearLayout networkLayout;
	/**
	 * Filled from the url extra in initControls; the page is loaded before the WebViewClient is
	 * attached.
	 */
	String url = "";
	String title = "";

	@Override
	protected void onResume() {
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 设置无线网络
						Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(wifiSettingsIntent);

						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
			}
		}
		super.onResume();
	}

	@Override
	public void initControls() throws Exception {
		
		AbstractWeibo.initSDK(this);
		AbstractWeibo weibo = AbstractWeibo.getWeibo(this, "QZone");
		// 关闭sso授权
		weibo.SSOSetting(true);
		
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		// The title extra is applied only when present; without it the heading text is left
		// unchanged and the title field stays empty.
		if (intent.getStringExtra("title") != null) {
			top_title.setText(intent.getStringExtra("title"));
			title = intent.getStringExtra("title");
		}

		mWebView = (WebView) findViewById(R.id.mycontent);

		/* 设置支持 javascript 脚本 */
		mWebView.getSettings().setJavaScriptEnabled(true);
		/* 设置缓存模式：优先使用缓存 */
		mWebView.getSettings().setCacheMode(1);
		/* 设置出现缩放工具 */
		mWebView.getSettings().setBuiltInZoomControls(true); // 有的网页够大，放不下，就要用这个让用户自己改一下
		// 控制大小
		mWebView.getSettings().setSupportZoom(true);
		/* 设置默认的缩放比例 */
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		/* 设置适应屏幕 */
		mWebView.getSettings().setUseWideViewPort(true);

		/* 添加需要load的网页 */
		mWebView.loadUrl(url);

		// 全程在一个webview中看页面
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true for every URL keeps navigation inside this view: ordinary links load
			// here, and a tel: link starts ACTION_DIAL, which opens the dialer with the number but
			// does not place the call.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("tel:")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				}
				return true;
			}

		});
		
		// Clickable with an empty listener, so taps on the failure layout are consumed here and do
		// not reach views beneath it.
		networkLayout = (LinearLayout)this.findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		top_share_bt.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in initControls and runs after super.onDestroy.
		AbstractWeibo.stopSDK(this);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// No task ids are handled, so any task reply is dropped.
		switch (TaskId) {
		}
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_xwzx);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退回键，会返回上一页
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_hpywdetailview;
	}

}
