/*
 * Lists the user's mailbox messages and opens a detail screen for a tapped one. initControls finds
 * the list view and requests the list by login id as task 1; refreshForNewTask builds one row per
 * parsed record and a click listener. A tap stores the row's historyguid and requests its detail
 * as task 2, and each record in that reply becomes an intent carrying title, content, box name,
 * reply, post date and reply date. This screen reuses the list layout and list id of the report
 * list screen.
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
import com.quaralia.wmh.shhp.model.MyListModel;
import com.quaralia.wmh.shhp.model.WDXJDetailedListModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领导信箱
 */

public class WMH_GZCY_wdxjView extends SuperView {
	private ListView lv;
	private ArrayList<HashMap<String,Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private HashMap<String, Object> map;
	List<MyListModel> myLists;
	List<WDXJDetailedListModel> deLists;
	/**
	 * Set only by the row click handler just before getLdxxInfoDetail sends it, so a detail
	 * request always uses the latest tapped row.
	 */
	private String historyguid;

	@Override
	public void initControls() throws Exception {
		lv=findListView(R.id.lv_wdzx);
		getList();
	}
	/**
	 * 获取我的信箱列表
	 */
	private void getList() {   
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		// Task id 1 routes the reply to the list branch of refreshForNewTask; the id 2 used for
		// the detail request routes to the detail branch.
		new Task_LdxxInfolist(this, 1, map, "正在初始化数据...", NewTask.ProgressMiddle);
	}
	/**
	 * 获取我的信箱信息明细
	 */
	private void getLdxxInfoDetail() {
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("historyguid",historyguid );
		new Task_LdxxInfoDetail(this, 2, map, "正在初始化数据...", NewTask.ProgressMiddle);		
	}
	@Override
	@Deprecated
	public void refresh(Object... params) throws Exception {
	}

	@Override
	public void refreshForNewTask(int taskId, Object... params) throws Exception {
		switch (taskId) {
		case 1:
			// The exact text "nolocal" gets the no-cache warning; any other reply without "title"
			// is treated as having no messages.
			if(params[0].toString().equals("nolocal"))
			{
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				break;
			}
			String bs=params[0].toString();
			if(bs.contains("title"))
			{
				myLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "LdxxList"), MyListModel.class);
				listItem=new ArrayList<HashMap<String,Object>>();
				for(int i=0;i<myLists.size();i++)
				{
					map = new HashMap<String, Object>();
					map.put("ItemTitle", myLists.get(i).title); 
					map.put("ItemTime", myLists.get(i).postdate);
					map.put("historyguid", myLists.get(i).historyguid);
					// The reply type fills the ItemTytle slot, so the third row column shows it
					// where the report list shows a status code.
					map.put("ItemTytle", myLists.get(i).replytype);
					listItem.add(map);
				}
				// Keys and view ids pair by position; historyguid stays in each row map without a
				// view so the click handler can read it back.
				listItemAdapter = new SimpleAdapter(this, listItem, R.layout.listitem_mylist,
						new String[]{ "ItemTitle", "ItemTime","ItemTytle"}, 
						new int[]{ R.id.ItemTitle, R.id.ItemTime,R.id.ItemTytle}
						);
				lv.setAdapter(listItemAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// getItemAtPosition returns the row map; with four rows, tapping position
						// 3 sends the fourth message's historyguid.
						HashMap<String, String> map = (HashMap<String, String>) lv
								.getItemAtPosition(arg2);
						historyguid= map.get("historyguid");
						getLdxxInfoDetail();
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
				// The detail reply is cut at the same LdxxList tag as the list reply, but parsed
				// into the detail model.
				deLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs2, "LdxxList"), WDXJDetailedListModel.class);
				// Every parsed record starts its own detail screen with request code 0, so a reply
				// with two records opens two screens in order.
				for(int i=0;i<deLists.size();i++)
				{				
					String title=deLists.get(i).title;
					String content=deLists.get(i).Content;
					String postdate=deLists.get(i).postdate;
					String boxname=deLists.get(i).boxname;
					String reply=deLists.get(i).reply;
					String replydate=deLists.get(i).replydate;
					Intent intent=new Intent(WMH_GZCY_wdxjView.this,WMH_GZCY_wdxjDetailedView.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("boxname", boxname);
					intent.putExtra("reply", reply);
					intent.putExtra("postdate", postdate);
					intent.putExtra("replydate", replydate);
					startActivityForResult(intent, 0);
				}
			}else
			{
				// Unlike the list branch, no data here uses the warning toast, and the raw reply
				// is logged under tag andli.
				ToastHelp.showAndroidToastWorning(this, "暂无信息！");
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
		return getString(R.string.bottom_title_wdxj);
	}
	@Override
	protected void onResume() {
		// Network checking on plus a false isNetworkConnected shows a dialog; confirm opens
		// wireless settings and dismisses it, and cancel has no listener.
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
