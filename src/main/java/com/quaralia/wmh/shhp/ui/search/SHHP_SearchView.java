/*
 * Search entry screen: it takes a keyword and an optional category guid from the "lanmuguid"
 * extra. A button press with a non-blank keyword starts Task_Search for page 1. refreshForNewTask
 * then either opens SHHP_SearchListView with the raw reply and the keyword, or shows an
 * empty-result toast. On each resume it can warn about a lost connection and offer the wireless
 * settings.
 */
package com.quaralia.wmh.shhp.ui.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;

public class SHHP_SearchView extends SuperView implements View.OnClickListener {

	/**
	 * 搜索
	 */
	Button searchButton;
	/**
	 * 输入框
	 */
	EditText keyEditText;
	/**
	 * 栏目guid
	 */
	String lanmuguid = "";

	@Override
	protected void onResume() {
		// The warning appears only when network checking is enabled in WMHConfig and the device
		// reports no connection.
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
		// The dialog is shown before the base onResume, which then runs normally.
		super.onResume();
	}

	@Override
	public void initControls() throws Exception {
		mainFrame.setBackgroundResource(R.drawable.main_bg);
		searchButton = (Button) findBtn(R.id.shhp_main_search_btn);
		searchButton.setOnClickListener(this);
		keyEditText = (EditText) findViewById(R.id.search_key);
		top_title.setText("搜索");
	
		Intent intent = SHHP_SearchView.this.getIntent();
		// A missing extra becomes an empty string, so the category parameter sent to the search is
		// never null.
		lanmuguid=intent.getStringExtra("lanmuguid")==null?"":intent.getStringExtra("lanmuguid").toString();
		
	}

	@Override
	public void superOnClick(View v) {

		if (v == searchButton) {

			// The keyword is trimmed first, so input made only of spaces counts as empty and no
			// search is sent.
			if (TextUtils.isEmpty(keyEditText.getText().toString().trim())) {
				keyEditText.setError("关键字不为空！");
				keyEditText.setFocusable(true);
			} else {
				// search
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("key", keyEditText.getText().toString().trim());
				param.put("pageindex", "1");
				param.put("lanmuguid", lanmuguid);
				new Task_Search(this, 1, param, "正在搜索，请耐心等待...",
						NewTask.ProgressMiddle);

			}
		}

		super.superOnClick(v);
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		String bs = param[0].toString();
		// The reply is accepted if it contains the substring "content" anywhere. Otherwise it is
		// treated as no results.
		if (bs.contains("content")) {
			Intent intent = new Intent(SHHP_SearchView.this,
					SHHP_SearchListView.class);
			intent.putExtra("bs", bs);
			// The keyword is read from the field again when the reply arrives, not taken from the
			// request that was sent.
			intent.putExtra("key", keyEditText.getText().toString().trim());
			startActivity(intent);
		} else {
			ToastHelp.showToast(this, "搜索结果为空！");

		}
	}

	@Override
	public void superOnResume() {
		mainFrame.setBackgroundResource(R.drawable.main_bg);
		top_right_bt.setBackgroundResource(R.drawable.shhp_topbar_loginbutton);
		// On every resume, the top-right button is restyled and labelled as a login button.
		top_right_bt.setText("登录");
		super.superOnResume();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_searchview;
	}

}
