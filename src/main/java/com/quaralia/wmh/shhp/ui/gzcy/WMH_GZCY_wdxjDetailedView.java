/*
 * Fills six text fields from the launching intent's extras: title, box name, content, post date,
 * reply and reply date. Nothing is requested here; all values arrive from the list screen, and
 * refreshForNewTask does nothing.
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

/**
 * 领导信箱明细
 */

public class WMH_GZCY_wdxjDetailedView extends SuperView {

	private EditText tv_title,tv_boxname,tv_content,tv_postdate,tv_reply,tv_replydate;
	private Bundle bd;
	private String title,boxname,content,postdate,reply,replydate;
	
	@Override
	public void initControls() throws Exception {
		tv_title=findEdit(R.id.wdxj_title);
		tv_boxname=findEdit(R.id.wdxj_boxname);
		tv_content=findEdit(R.id.wdxj_content);
		tv_postdate=findEdit(R.id.wdxj_postdate);
		// The reply text is written into the view with id wdxj_status, not a view named after
		// replies.
		tv_reply=findEdit(R.id.wdxj_status);
		tv_replydate=findEdit(R.id.wdxj_replydate);
		bd=this.getIntent().getExtras();
		// Without extras the six strings stay null, yet the views below are still filled, so a
		// missing Bundle gives empty fields instead of an early return.
		if(bd != null)
		{
			title=bd.getString("title");
			boxname=bd.getString("boxname");
			content=bd.getString("content");
			postdate=bd.getString("postdate");
			reply=bd.getString("reply");
			replydate=bd.getString("replydate");
		}
		tv_title.setText(title);
		tv_boxname.setText(boxname);
		tv_content.setText(content);
		tv_postdate.setText(postdate);
		tv_reply.setText(reply);
		tv_replydate.setText(replydate);
	}

	@Override
	@Deprecated
	public void refresh(Object... params) throws Exception {
	}

	@Override
	public void refreshForNewTask(int taskId, Object... params) throws Exception {
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_wdxjview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdxj);
	}
	@Override
	protected void onResume() {
		// With network checking on and no connection reported, the dialog's confirm button opens
		// the system wireless settings and dismisses the dialog; cancel has no listener.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(
							"android.settings.WIRELESS_SETTINGS");
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}
}
