/*
 * Shows a fixed list of sub-categories chosen by the "title" extra and opens WMH_XXGK_LDXX_View
 * for the tapped entry. initControls builds the rows with getMapData and sets the adapter at once,
 * so no list request is issued and the pull-to-refresh header is removed. A tapped row passes its
 * own category number and label, plus this screen's title as "top_title", to the next screen.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Action 按标题显示信息公开的固定子分类列表
 */
public class WMH_XXGK_View2 extends SuperView {
	int curpage = 0;
	 ListView mListView;

	LinearLayout mFootView;// 更多列表
	TextView foot_TextView;// 更多列表
	List<Map<String, Object>> mData;
	XXGKAdp mAdp;
	String cateNum;
	String title;
	List<NewsList> dataLists = new ArrayList<NewsList>();
	int loadType = -1;
	String clickCategoryNum = "";
	String clickCategoryName = "";

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_bmtsview;
	}

	LinearLayout networkLayout;
	@Override
	public void initControls() throws Exception {
		top_left_bt.setVisibility(View.VISIBLE);
		Intent getIntent = getIntent();
		cateNum = getIntent.getStringExtra("cateNum");
		title = getIntent.getStringExtra("title");
		if (title != null) {
			top_title.setText(title);
		} else {
			top_title.setText(setTitle());
		}

		mListView = (ListView) findViewById(R.id.bmfwlistview);
		// The rows depend only on title, which must be read from the Intent before this call.
		mAdp = new XXGKAdp(this, getMapData(title));
		mListView.setAdapter(mAdp);
		registermListViewEvent();
		// 固定列表，不需要下拉刷新头
		((PullToRefreshListView) mListView).removeHeader();
		((PullToRefreshListView) mListView).setSelection(0);

	}

	// 注册ListView事件
	private void registermListViewEvent() {
		// 列表项点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						((PullToRefreshListView) mListView).setSelection(0);
						XXGKAdp.ViewHolder viewholder = (XXGKAdp.ViewHolder) v.getTag();
						// The category number comes from the tag on the row's title view and the
						// label from its text, so the row content, not the position, decides where
						// the tap leads.
						clickCategoryNum = viewholder.title.getTag().toString();
						String clickTitle = viewholder.title.getText().toString();
						Intent intent = new Intent(WMH_XXGK_View2.this,
								WMH_XXGK_LDXX_View.class);
						intent.putExtra("categorynum", clickCategoryNum);
						intent.putExtra("title", clickTitle);
						// "title" carries the tapped row's label, while "top_title" carries this
						// screen's own title.
						intent.putExtra("top_title", title);
						startActivity(intent);
					}
				});
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// param[0] follows the same convention as in WMH_XXGK_View: "show" for a network failure,
		// "nolocal" for a missing cache, empty for nothing, and otherwise XML passed to
		// refreshdataLists.
		if (param[0].toString().equals("show")) {
			ToastHelp.showNetWorkFailToast(WMH_XXGK_View2.this);
			networkLayout.setVisibility(View.VISIBLE);
		}else{
			networkLayout.setVisibility(View.GONE);
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");		
			}
			else if (!param[0].equals("")) {
				String resultXml = param[0].toString();
				refreshdataLists(resultXml);
			}
		}
	}

	private void refreshdataLists(String resultXml) throws Exception {

	}

	public List<Map<String, Object>> getMapData(String title) {
		// A new list on every call, so repeated calls never pile up rows.
		mData = new ArrayList<Map<String, Object>>();
		// Titles must match exactly the two labels the home screen routes here: "领导信息" yields four
		// rows, "政府机构" three, and any other title an empty list.
		if ("领导信息".equals(title)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CategoryName", "区委");
			map.put("CategoryNum", "003014001");
			mData.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("CategoryName", "区人大");
			map1.put("CategoryNum", "003014002");
			mData.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("CategoryName", "区政府");
			map2.put("CategoryNum", "003014003");
			mData.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("CategoryName", "区政协");
			map3.put("CategoryNum", "003014004");
			mData.add(map3);
		}
		else if ("政府机构".equals(title)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CategoryName", "区政府工作部门");
			map.put("CategoryNum", "001");
			mData.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("CategoryName", "垂直管理部门");
			map1.put("CategoryNum", "003");
			mData.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("CategoryName", "其他");
			map2.put("CategoryNum", "006");
			mData.add(map2);
		}
		return mData;
	}

	@Override
	public void superOnClick(View v) {

		super.superOnClick(v);
	}

	SuperDialog sv;
	@Override
	protected void onResume() {
		// With the check on and no connection, offers a dialog whose OK button opens the system
		// wireless settings; the screen resumes either way.
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {

				sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到系统的网络设置界面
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
}
