/*
 * Builds the open-government home screen: initControls binds three panels and seventeen category
 * buttons, and each click handler starts another screen with a category number and a title as
 * Intent extras. The "公开指南" panel opens WMH_XXGK_DetailView. The other two panels and most buttons
 * open WMH_XXGK_View. The buttons labelled "领导信息" and "政府机构" open WMH_XXGK_View2. onResume prompts
 * for the system wireless settings when the network check is on and fails, and superOnResume turns
 * the top-right button into a settings button that opens WMH_SettingView.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.tools.dialog.SuperDialog;

/**
 * @Action 信息公开主页面
 */
public class WMH_XXGK_MainView extends SuperView {
	/**
	 * Panels above the button grid; each has its own handler rather than going through the grid's
	 * loop.
	 */
	LinearLayout xxgk_btn_gkzn;
	LinearLayout xxgk_btn_gkzd;
	LinearLayout xxgk_btn_gknb;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	Button btn9;
	Button btn10;
	Button btn11;
	Button btn12;
	Button btn13;
	Button btn14;
	Button btn15;
	Button btn16;
	Button btn17;
	Button btn18;

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_xxgk);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_bmts_mainview;
	}

	@Override
	public void initControls() throws Exception {

		xxgk_btn_gkzn = (LinearLayout) findViewById(R.id.xxgk_btn_gkzn);
		xxgk_btn_gkzd = (LinearLayout) findViewById(R.id.xxgk_btn_gkzd);
		xxgk_btn_gknb = (LinearLayout) findViewById(R.id.xxgk_btn_gknb);
		// Each button here sits at the same index in btns as its categorynum string resource in
		// cateNumIds and its label in names below.
		btn1 = (Button) findViewById(R.id.xxgk_ldxx);
		btn2 = (Button) findViewById(R.id.xxgk_zfjg);
		btn3 = (Button) findViewById(R.id.xxgk_zfgzgz);
		btn4 = (Button) findViewById(R.id.xxgk_zfwj);
		btn5 = (Button) findViewById(R.id.xxgk_zfhy);
		btn6 = (Button) findViewById(R.id.xxgk_zdgz);
		btn7 = (Button) findViewById(R.id.xxgk_fzgh);
		btn8 = (Button) findViewById(R.id.xxgk_jhzj);
		btn9 = (Button) findViewById(R.id.xxgk_tjrdsybg);
		btn10 = (Button) findViewById(R.id.xxgk_czyjs);
		btn11 = (Button) findViewById(R.id.xxgk_zdxm);
		btn12 = (Button) findViewById(R.id.xxgk_rsxx);
		btn13 = (Button) findViewById(R.id.xxgk_xzsysf);
		btn14 = (Button) findViewById(R.id.xxgk_msgy);
		btn15 = (Button) findViewById(R.id.xxgk_yjgl);
		btn16 = (Button) findViewById(R.id.xxgk_tjxx);
		btn17 = (Button) findViewById(R.id.xxgk_qt);

		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WMH_XXGK_MainView.this,
						WMH_SettingView.class));
			}
		});

		xxgk_btn_gkzn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WMH_XXGK_MainView.this,
						WMH_XXGK_DetailView.class);
				// WMH_XXGK_DetailView takes "infoid" and "categorynum", unlike WMH_XXGK_View,
				// which reads "cateNum"; this panel passes an empty infoid and supplies only the
				// category number.
				intent.putExtra("infoid", "");
				intent.putExtra("categorynum",
						getString(R.string.categorynum_xxgk_gkzn));
				intent.putExtra("title", "公开指南");
				startActivity(intent);
			}
		});

		xxgk_btn_gkzd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WMH_XXGK_MainView.this,
						WMH_XXGK_View.class);
				// The key must be spelled "cateNum" because WMH_XXGK_View reads it by that name in
				// initControls; any other key leaves its cateNum null.
				intent.putExtra("cateNum",
						getString(R.string.categorynum_xxgk_gkzd));
				intent.putExtra("title", "公开制度");
				startActivity(intent);
			}
		});

		xxgk_btn_gknb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WMH_XXGK_MainView.this,
						WMH_XXGK_View.class);
				intent.putExtra("cateNum",
						getString(R.string.categorynum_xxgk_gknb));
				intent.putExtra("title", "公开年报");
				startActivity(intent);
			}
		});

		// The three arrays are parallel: index i of btns, cateNumIds and names describe the same
		// entry, so adding, removing or reordering one means changing all three the same way.
		final Button[] btns = { btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8,
				btn9, btn10, btn11, btn12, btn13, btn14, btn15, btn16, btn17 };
		final int[] cateNumIds = {
				R.string.categorynum_xxgk_ldxx,
				R.string.categorynum_xxgk_zfjg,
				R.string.categorynum_xxgk_zfgzgz,
				R.string.categorynum_xxgk_zfwj,
				R.string.categorynum_xxgk_zfhy,
				R.string.categorynum_xxgk_zdgz,
				R.string.categorynum_xxgk_fzgh,
				R.string.categorynum_xxgk_jhzj,
				R.string.categorynum_xxgk_tjrdsybg,
				R.string.categorynum_xxgk_czyjs,
				R.string.categorynum_xxgk_zdxm,
				R.string.categorynum_xxgk_rsxx,
				R.string.categorynum_xxgk_xzsysf,
				R.string.categorynum_xxgk_msgy,
				R.string.categorynum_xxgk_yjgl,
				R.string.categorynum_xxgk_tjxx,
				R.string.categorynum_xxgk_qt };
		final String[] names = { "领导信息", "政府机构", "工作规则", "政府文件", "政府会议",
				"重点工作", "发展规划", "计划总结", "审议报告", "财政预算", "重大项目", "人事信息",
				"行政收费", "民生公益", "应急管理", "统计信息", "其    他" };

		// The bound 17 must equal the length of all three arrays: growing the arrays alone leaves
		// the new buttons without handlers, and raising the bound alone throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 17; i++) {
			// Copies i into a final local so that each anonymous listener captures its own index.
			final int j = i;
			btns[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routing goes by label text, so renaming either label sends that button to
					// WMH_XXGK_View. WMH_XXGK_View2 matches the same two strings to pick its fixed
					// rows.
					if ("领导信息".equals(names[j]) || "政府机构".equals(names[j])) {
						Intent intent = new Intent(WMH_XXGK_MainView.this,
								WMH_XXGK_View2.class);
						intent.putExtra("cateNum", getString(cateNumIds[j]));
						intent.putExtra("title", names[j]);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WMH_XXGK_MainView.this,
								WMH_XXGK_View.class);
						intent.putExtra("cateNum", getString(cateNumIds[j]));
						intent.putExtra("title", names[j]);
						startActivity(intent);
					}
				}
			});
		}
	}

	SuperDialog sv;

	@Override
	protected void onResume() {
		// The prompt appears only when the global flag is on and fp.isNetworkConnected() reports
		// no connection; otherwise the screen resumes without it.
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent wifiSettingsIntent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
			}
		}
		super.onResume();
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}

	@Override
	public void superOnResume() {
		// Restyles top_right_bt as the settings button on every resume; initControls made it
		// visible and wired it to WMH_SettingView.
		top_right_bt
				.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setText("设置");
		super.superOnResume();
	}

}
