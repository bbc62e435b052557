/*
 * An activity that lists units fetched by Task_GetLdBmZf and opens a detail screen for the one
 * tapped. initControls starts the task with id 1 and no parameters. refreshForNewTask parses the
 * reply into ZFOUModel rows that hold a name, an ouCode and a fixed icon. A tap sends that row's
 * name and code to WMH_GZCY_ldxx_DetailedView.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.ZFOUModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMH_GZCY_bmldxxView extends SuperView {

	private ArrayList<HashMap<String, Object>> listItem;// 存放文字、图片信息
	private ListView lv;
	private SimpleAdapter listItemAdapter;// 适配器

	private HashMap<String, Object> map;
	/**
	 * Parsed units in the same order as the adapter rows built from them.
	 */
	List<ZFOUModel> zfLists;

	@Override
	public void initControls() throws Exception {
		lv = findListView(R.id.lv_bmldxx);
		// The task carries no parameters, so it is the same request on every start.
		getZFLanmu();
	}

	private void getZFLanmu() {
		new Task_GetLdBmZf(WMH_GZCY_bmldxxView.this, 1, null,
				"正在初始化数据...", NewTask.ProgressMiddle);

	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// "nolocal" means no cached reply; the list stays empty.
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(
						WMH_GZCY_bmldxxView.this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// A reply counts as valid only if it holds "ouName"; the "OUList" section is then
				// parsed into ZFOUModel items.
				if (bs.contains("ouName")) {
					zfLists = (List<ZFOUModel>) XMLUtil
							.DomAnalysisCommon(StringHelp.getXMLAttOut(bs,
									"OUList"), ZFOUModel.class);
					listItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < zfLists.size(); i++) {
						map = new HashMap<String, Object>();
						map.put("ItemTitle", zfLists.get(i).ouName);
						map.put("ouCode", zfLists.get(i).ouCode);
						// Every row shows the same icon; only the title varies.
						map.put("ItemImage", R.drawable.info_more_list);
						listItem.add(map);

					}
					// Only ItemImage and ItemTitle are drawn; ouCode rides in the row map so the
					// click handler can read it.
					listItemAdapter = new SimpleAdapter(this, listItem,
							R.layout.listitem_news, new String[] {
									"ItemImage", "ItemTitle" }, new int[] {
									R.id.ItemImage, R.id.ItemTitle });
					lv.setAdapter(listItemAdapter);
					lv.setOnItemClickListener(new DeptItemClickListener());

				} else {
					// On any other reply the toast shows the reply's "Description" attribute.
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			break;
		}
	}

	class DeptItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 获取用户点击的列表项
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			// Reads the tapped row's own map, so the values match the keys put in at build time.
			String title = map.get("ItemTitle");
			String ouCode = map.get("ouCode");
			Intent intent = new Intent(WMH_GZCY_bmldxxView.this,
					WMH_GZCY_ldxx_DetailedView.class);
			intent.putExtra("tjxx", title);
			intent.putExtra("ouCode", ouCode);
			// Starts the detail screen with request code 0, passing the unit name as "tjxx" and
			// its code as "ouCode".
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public int getLayoutInt() {

		return R.layout.wmh_bmldxxview;

	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_ldxx);
	}

	@Override
	protected void onResume() {

		// When WMHConfig.ischeckNetWork is on and isNetworkConnected returns false, a dialog
		// offers the wireless settings before the normal resume.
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
