/*
 * An activity that shows, in a WebView, the page whose address arrives as the "url" extra of its
 * starting intent, and offers the wireless settings on resume when the network check fails.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class WMH_GZCY_RDDetailedView extends SuperView {
	private WebView webView;
	private String myUrl;

	@Override
	public void initControls() throws Exception {
		webView = (WebView) findViewById(R.id.webview);
		Bundle bd = getIntent().getExtras();
		// Without extras myUrl keeps its prior value, which is null on first creation, and that
		// value is what gets loaded.
		if (bd != null) {
			myUrl = bd.getString("url");
		}
		// Loads the page once, when the controls are set up, not again on each resume.
		webView.loadUrl(myUrl);
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	
	}

	@Override
	public int getLayoutInt() {

		return R.layout.wmh_rddetailedview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdzx);
	}
	
	@Override
	protected void onResume() {
		// Same check as the other screens: WMHConfig.ischeckNetWork on and isNetworkConnected
		// false shows the dialog before the normal resume.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			@SuppressWarnings("resource")
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到设置界面
					Intent wifiSettingsIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}
}
