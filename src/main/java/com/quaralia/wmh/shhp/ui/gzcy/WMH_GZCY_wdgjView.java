/*
 * Shows the signed-in user's submitted reports as a list and opens a detail screen for a tapped
 * one. initControls finds the list view and requests the list with the stored login id under task
 * id 1, and refreshForNewTask turns that reply into rows and installs a click listener. A tap
 * stores the row's InfoID and status code in fields, then requests the detail under task id 2,
 * whose reply becomes intents for the detail screen, so those fields must be set before that
 * request is made. onResume offers the wireless settings when network checking is enabled and no
 * connection is found.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.MyGJListModel;
import com.quaralia.wmh.shhp.model.WDGJDetailedListModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息上报列表
 */

public class WMH_GZCY_wdgjView extends SuperView {
	private ListView lv;
	private ArrayList<HashMap<String,Object>> listItem;
	private SimpleAdapter listItemAdapter;
	/**
	 * Reassigned for every row in the list branch; each loop pass adds a fresh map to listItem, so
	 * rows never share one map.
	 */
	private HashMap<String, Object> map;
	List<MyGJListModel> myLists;
	List<WDGJDetailedListModel> deLists;
	/**
	 * Written only by the row click handler and read by getXxsbInfoDetail, so it holds the most
	 * recently tapped report's id.
	 */
	private String infoID;
	/**
	 * Comes from the tapped row's ItemTytle entry and is forwarded as the status extra of the
	 * detail screen, since the detail reply is not read for a status.
	 */
	private String status;
	@Override
	public void initControls() throws Exception {
		lv=findListView(R.id.lv_wdzx);
		getList();
	}
	/**
	 * 获取信息上报列表
	 */
	private void getList() {   
		Map<String, Object> map = new HashMap<String, Object>();
		// LoginID is DBHelp's "loginid" config value; task id 1 selects the list branch of
		// refreshForNewTask.
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		new Task_XxsbInfolist(this, 1, map, "正在初始化数据...", NewTask.ProgressMiddle);
	}
	/**
	 * 获取信息上报明细
	 */
	private void getXxsbInfoDetail() {
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("InfoID",infoID );
		new Task_XxsbInfoDetail(this, 2, map, "正在初始化数据...", NewTask.ProgressMiddle);		
	}

	/**
	 * Empty; list and detail replies are handled in refreshForNewTask.
	 */
	@Override
	@Deprecated
	public void refresh(Object... params) throws Exception {
	}

	@Override
	public void refreshForNewTask(int taskId, Object... params) throws Exception {
		// params[0] carries the task's text reply: the literal "nolocal" gets the no-cache
		// warning, and any other text lacking "title" counts as no data.
		switch (taskId) {
		case 1:
			if(params[0].toString().equals("nolocal"))
			{
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				break;
			}
			String bs=params[0].toString();
			if(bs.contains("title"))
			{
				myLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "SbxxList"), MyGJListModel.class);
				listItem=new ArrayList<HashMap<String,Object>>();
				for(int i=0;i<myLists.size();i++)
				{
					map = new HashMap<String, Object>();
					map.put("ItemTitle", myLists.get(i).title); 
					// ItemTytle holds the status code, both shown in the row and read back on tap
					// as status.
					map.put("ItemTytle", myLists.get(i).InfoStatusCode);
					map.put("ItemTime", myLists.get(i).postdate);
					map.put("InfoID", myLists.get(i).InfoID);
					listItem.add(map);
				}
				// The key and view-id arrays pair by position, so ItemTitle, ItemTime and
				// ItemTytle fill the matching ids; InfoID stays in each map unshown for the click
				// handler.
				listItemAdapter = new SimpleAdapter(this, listItem, R.layout.listitem_mylist,
						new String[]{ "ItemTitle", "ItemTime","ItemTytle"}, 
						new int[]{ R.id.ItemTitle, R.id.ItemTime,R.id.ItemTytle}
						);
				lv.setAdapter(listItemAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The item at a position is that row's map; with three rows, tapping
						// position 1 reads the second report's InfoID.
						HashMap<String, String> map = (HashMap<String, String>) lv
								.getItemAtPosition(arg2);
						infoID= map.get("InfoID");
						status=map.get("ItemTytle");
						getXxsbInfoDetail();
					}
				});
			}else
			{
				ToastHelp.showToastCommon(this, "暂无数据！");
			}
			break;
		case 2:
			if(params[0].toString().equals("nolocal"))
			{
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				break;
			}
			String bs2=params[0].toString();
			if(bs2.contains("title"))
			{
				deLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs2, "XxsbList"), WDGJDetailedListModel.class);
				// One detail screen is started per parsed record, in order, each with request code
				// 0; a reply holding two records opens two screens.
				for(int i=0;i<deLists.size();i++)
				{				
					String title=deLists.get(i).title;
					String content=deLists.get(i).infocontent;
					String postdate=deLists.get(i).postdate;
					Intent intent=new Intent(WMH_GZCY_wdgjView.this,WMH_GZCY_wdgjDetailedView.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("postdate", postdate);
					intent.putExtra("status", status);
					startActivityForResult(intent, 0);
				}
			}else
			{
				ToastHelp.showToastCommon(this, "暂无数据！");
				Log.i("andli", bs2);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_wdzx_view;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdgj);
	}
	@Override
	protected void onResume() {
		// When network checking is on and isNetworkConnected is false, a dialog's confirm button
		// opens the system wireless settings and then dismisses it; the cancel button has no
		// listener.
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
