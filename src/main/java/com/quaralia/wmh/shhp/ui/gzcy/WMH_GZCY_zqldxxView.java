/*
 * Shows a list of town and district leader mailboxes loaded by a background task, and opens a
 * detail screen for the chosen entry. initControls binds the title and list views, then starts the
 * task. refreshForNewTask handles task id 1, the id that task is started with. It parses the XML
 * reply into ZFOUModel rows, turns them into maps for a SimpleAdapter and attaches an item click
 * handler. onResume separately offers the wireless settings screen when network checking is on and
 * no connection is reported.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class WMH_GZCY_zqldxxView extends SuperView {

	private ListView lv;
	private SimpleAdapter listItemAdapter;
	/**
	 * Rebuilt from scratch on each successful load; each map holds ItemTitle, ouCode and
	 * ItemImage, but only ItemImage and ItemTitle are bound to the row views.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private HashMap<String, Object> map;
	private TextView tv_title;
	List<ZFOUModel> zqLists;

	@Override
	public void initControls() throws Exception {
	
		tv_title=(TextView) findTextView(R.id.tv_title);
		tv_title.setText("镇区领导信箱");
		lv = (ListView) findListView(R.id.lv_bmldxx);
		getZQLanmu();
	}

	private void getZQLanmu() {
		// Task id 1 is the only case handled in refreshForNewTask; the string is the progress
		// message passed to the task.
		new Task_GetLdZqZf(this, 1, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}


	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {
		
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// 领导列表
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			}else{
				String bs = param[0].toString();
				// A reply containing "ouName" is parsed as a unit list; any other reply is treated
				// as an error, and its Description attribute is shown in a warning toast.
				if(bs.contains("ouName")){
					zqLists = (List<ZFOUModel>) XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					listItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < zqLists.size(); i++) {
						// Each row needs a new map because the list stores references; reusing one
						// map would make every row show the last unit.
						map = new HashMap<String, Object>();
						map.put("ItemTitle", zqLists.get(i).ouName);
						map.put("ouCode", zqLists.get(i).ouCode);
						map.put("ItemImage", R.drawable.info_more_list);
						listItem.add(map);
					}
					listItemAdapter = new SimpleAdapter(this, listItem,
							R.layout.listitem_news, new String[] { "ItemImage", "ItemTitle"
							}, new int[] { R.id.ItemImage, R.id.ItemTitle });
					lv.setAdapter(listItemAdapter);

					// 领导详情
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							@SuppressWarnings("unchecked")
							HashMap<String, String> map = (HashMap<String, String>) lv
									.getItemAtPosition(position);
							String title = map.get("ItemTitle");
							String ouCode = map.get("ouCode");
							Intent intent = new Intent(WMH_GZCY_zqldxxView.this,
									WMH_GZCY_ldxx_DetailedView.class);
							intent.putExtra("tjxx", title);
							intent.putExtra("ouCode", ouCode);
							// Request code 0; the detail screen receives the title as "tjxx" and
							// the unit code as "ouCode".
							startActivityForResult(intent, 0);
						}
					});
				}else{
					ToastHelp.showAndroidToastWorning(this,StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			// end ldlist
			break;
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
		// The dialog appears only when WMHConfig.ischeckNetWork is set and isNetworkConnected
		// returns false; its positive button opens the system wireless settings and then dismisses
		// the dialog.
		if(WMHConfig.ischeckNetWork){
			if(!fp.isNetworkConnected()){
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
			}
		}
		    // Runs after the check, so the check repeats each time this screen resumes.
		    super.onResume();
	}
}
