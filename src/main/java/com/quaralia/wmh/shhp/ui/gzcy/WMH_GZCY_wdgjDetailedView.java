/*
 * Shows one record from four Intent extras, title, content, post date and status, in four EditText
 * fields. It has no task or click handling of its own.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class WMH_GZCY_wdgjDetailedView extends SuperView {

	private EditText tv_title;
	private EditText tv_content;
	private EditText tv_postdate;
	private EditText tv_status;
	private String content;
	private String title;
	private String postdate;
	private String status;

	@Override
	public void initControls() throws Exception {
		tv_title = findEdit(R.id.wdgj_title);
		tv_content=findEdit(R.id.wdgj_content);
		tv_postdate=findEdit(R.id.wdgj_postdate);
		tv_status = findEdit(R.id.wdzx_status);
		Bundle bd = getIntent().getExtras();
		// When the Intent has no extras, all four strings stay null and are passed to setText as
		// they are.
		if(bd!=null){
			title = bd.getString("title");
			postdate = bd.getString("postdate");
			content =bd.getString("content");
			status=bd.getString("status");
		}
		tv_title.setText(title);
		tv_content.setText(content);
		tv_postdate.setText(postdate);
		tv_status.setText(status);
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
		return R.layout.wmh_wdgjview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdgj);
	}

	/**
	 * Same check as the other screens: when the config flag is set and the network check reports
	 * no connection, a dialog offers the system wireless settings.
	 */
	protected void onResume() {
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent wifiSettingsIntent = new Intent(
								"android.settings.WIRELESS_SETTINGS");
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();

			}
		}
		super.onResume();
	}

}
