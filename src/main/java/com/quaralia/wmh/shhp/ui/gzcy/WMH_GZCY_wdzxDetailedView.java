/*
 * Fills a detail screen for one consultation from the launching intent's extras: title, type,
 * content, unit name, post date, reply and reply date. Eight text fields are looked up, and no
 * request is made, since refreshForNewTask is empty.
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

public class WMH_GZCY_wdzxDetailedView extends SuperView {
	private EditText tv_title,tv_type,tv_content,tv_ouname,tv_postdate,tv_staus,tv_reply,tv_replydate;
	private Bundle bd;
	private String title,type,content,ouname,postdate,reply,replydate;
	@Override
	public void initControls() throws Exception {
		tv_title=findEdit(R.id.wdzx_title);
		tv_type=findEdit(R.id.wdzx_type);
		tv_content=findEdit(R.id.wdzx_content);
		tv_ouname=findEdit(R.id.wdzx_ouname);
		tv_postdate=findEdit(R.id.wdzx_postdate);
		tv_staus=findEdit(R.id.wdzx_status);
		tv_reply=findEdit(R.id.wdzx_reply);
		tv_replydate=findEdit(R.id.wdzx_replydate);
		// Extras are read by fixed keys; a key the sender did not put yields null for that field.
		bd=this.getIntent().getExtras();
		// With no extras every string stays null, but the views are filled anyway, so the screen
		// opens with empty fields.
		if(bd != null)
		{
			title=bd.getString("title");
			content=bd.getString("content");
			type=bd.getString("type");
			ouname=bd.getString("ouname");
			postdate=bd.getString("postdate");
			reply=bd.getString("reply");
			replydate=bd.getString("replydate");
		}
		tv_title.setText(title);
		tv_content.setText(content);
		tv_type.setText(type);
		tv_ouname.setText(ouname);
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
		return R.layout.wmh_wdzxview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdzx);
	}
	@Override
	protected void onResume() {
		// If network checking is on and isNetworkConnected is false, confirm in the dialog opens
		// wireless settings and dismisses it; cancel has no listener.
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
