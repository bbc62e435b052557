/*
 * Shows a paged, pull-to-refresh list for the category in the "cateNum" extra, fetched with
 * Task_GetNewsList; tapping a row opens it in WMH_XXGK_DetailView. getdataListsData starts each
 * request. The reply reaches refreshForNewTask, which either shows the network-failure panel or
 * hands the XML to refreshdataLists. loadType, set by whichever action started the request, tells
 * refreshdataLists how to merge the page: 0 builds a new adapter and sets the footer, -1 replaces
 * everything after a pull refresh, and any other value appends. curpage, dataLists and mData are
 * shared by all these paths.
 */
package com.quaralia.wmh.shhp.ui.xxgk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.task.Task_GetNewsList;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Action 通过ID显示信息公开内容
 */
public class WMH_XXGK_View extends SuperView {
	/**
	 * Zero-based page index sent as "curpage"; first load uses 0, the footer increments it and
	 * pull refresh resets it.
	 */
	int curpage = 0;
	 ListView mListView;

	LinearLayout mFootView;// 更多列表
	TextView foot_TextView;// 更多列表
	/**
	 * Row maps built by getMapData, which appends to this list in place, so a full rebuild must
	 * first replace it with a new list.
	 */
	List<Map<String, Object>> mData;
	XXGKAdp mAdp;
	String cateNum;
	String title;
	/**
	 * Every NewsList item loaded so far across pages; its size is reported to the list as the data
	 * row count.
	 */
	List<NewsList> dataLists = new ArrayList<NewsList>();
	 /** 0第一次载入，-1下拉刷新，其他为点击更多加载的页码 */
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

		networkLayout=(LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Tapping the failure panel asks for curpage again. loadType takes curpage, so
				// when curpage is 0 the reply goes through the first-load branch.
				loadType=curpage;
				getdataListsData(curpage,cateNum);
			}
		});
		
		mListView = (ListView) findViewById(R.id.bmfwlistview);
		registermListViewEvent();
		mFootView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mFootView.findViewById(R.id.tvFooterMore);
		// The footer text is formatted with pagesize, the number of items asked for per page.
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		mFootView.setClickable(true);
		mFootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after the first load curpage is 0, so the first tap asks for page 1 and
				// sets loadType to 1, sending the reply down the append branch. loadType is set
				// after the request is issued, and the reply handler reads it.
				curpage++;
				getdataListsData(curpage,cateNum);
				loadType = curpage;
			}
		});
		// loadType 0 marks the reply as a first load, which creates the adapter.
		loadType=curpage;
		getdataListsData(curpage,cateNum);

	}

	private void getdataListsData(int page,String cateNum) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("categorynum", cateNum);
		param.put("curpage", page);
		param.put("pagesize", pagesize);
		param.put("module", "xxgk");
		// The task id 1 comes back as TaskId in refreshForNewTask, which does not check it.
		new Task_GetNewsList(this, 1, param, null, NewTask.ProgressTop);
	}

	// 注册ListView事件
	private void registermListViewEvent() {
		// 下拉刷新事件
		((PullToRefreshListView) mListView)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull refresh always reloads page 0 and resets curpage, so the next
						// "more" tap asks for page 1 again.
						curpage = 0;
						getdataListsData(0,cateNum);
						loadType = -1;
					}
				});
		// 列表项点击事件
		((PullToRefreshListView) mListView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						XXGKAdp.ViewHolder viewholder = (XXGKAdp.ViewHolder) v.getTag();
						// The info id is read from the tag on the row's title view; the position
						// argument is not used.
						clickCategoryNum = viewholder.title.getTag().toString();
						Intent intent = new Intent(WMH_XXGK_View.this,
								WMH_XXGK_DetailView.class);
						intent.putExtra("infoid", clickCategoryNum);
						intent.putExtra("categorynum", bmfwCategoryNum);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				});
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// param[0] carries the reply: "show" for a network failure, "nolocal" when no cached copy
		// exists, an empty string for nothing, and otherwise the result XML.
		if (param[0].toString().equals("show")) {
			ToastHelp.showNetWorkFailToast(WMH_XXGK_View.this);
			networkLayout.setVisibility(View.VISIBLE);
			// Only a pull refresh leaves the pull header spinning, so only that case ends it here.
			if (loadType == -1) {
				((PullToRefreshListView) mListView).onRefreshComplete();
			}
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
		// The reply counts as success only when Status inside ReturnInfo is exactly "True";
		// otherwise its Description is shown as a warning.
		String ReturnInfoXml = StringHelp.getXMLAtt(resultXml, "ReturnInfo");
		String Status = StringHelp.getXMLAtt(ReturnInfoXml, "Status");
		if (Status.equals("True")) {
			// A successful reply without an InfoList element leaves the screen unchanged.
			if (resultXml.contains("InfoList")) {
				List<NewsList> mList = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(resultXml, "InfoList"), NewsList.class);
				int size = mList.size();

				// 0.第一次加载，判断是否需要添加更多按钮
				if (loadType == 0) {
					dataLists.addAll(mList);
					// Example with pagesize 10: a full page of 10 adds the footer because more may
					// follow, while 7 items removes it as the last page.
					if (size >= pagesize && mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mFootView);
					}
					if (size < pagesize && mListView.getFooterViewsCount() > 0) {
						mListView.removeFooterView(mFootView);
					}
					// mData is reset before getMapData so the new adapter starts from only this
					// page's rows.
					mData = new ArrayList<Map<String, Object>>();
					mAdp = new XXGKAdp(this, getMapData(mList));
					mListView.setAdapter(mAdp);
					((PullToRefreshListView) mListView).setSelection(1);
				} else if (loadType == -1) {
					// 下拉刷新
					mData = new ArrayList<Map<String, Object>>();
					dataLists.clear();
					dataLists.addAll(mList);
					mAdp = new XXGKAdp(this, getMapData(mList));
					mListView.setAdapter(mAdp);
					((PullToRefreshListView) mListView).onRefreshComplete();

					if (size >= pagesize && mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mFootView);
					}
				} else {
					// 再次加载
					dataLists.addAll(mList);
					// getMapData appends this page's rows to the existing mData instead of
					// replacing it, and the existing adapter is only notified.
					mData = getMapData(mList);
					// 加载后面的页码,可能没有数据了
					if (size < pagesize && mListView.getFooterViewsCount() > 0) {
						mListView.removeFooterView(mFootView);
					}
					mAdp.notifyDataSetChanged();
				}
				LogHelp.LogI("loadType=" + loadType + "---mDataSize="
						+ mData.size());
				//更多功能处理
				if (size >= pagesize && mListView.getFooterViewsCount() == 0) {
					((PullToRefreshListView) mListView).SetDataRow(dataLists
							.size());
					((PullToRefreshListView) mListView).SetPageSize(pagesize);
				}
			}
		} else {
			ToastHelp.showAndroidToastWorning(this,
					StringHelp.getXMLAtt(resultXml, "Description"));
			if (loadType == -1) {
				((PullToRefreshListView) mListView).onRefreshComplete();
			}
		}
	}

	public List<Map<String, Object>> getMapData(List<NewsList> mList) {
		// Copies each item's title, info id, date and picture flag into a row map and adds it to
		// mData.
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CategoryName", mList.get(i).Title);
			map.put("CategoryNum", mList.get(i).InfoID);
			map.put("date", mList.get(i).InfoDate);
			map.put("IsHavePic", mList.get(i).IsHavePic);
			mData.add(map);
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
		if (WMHConfig.ischeckNetWork) {
			// With the check on and no connection, offers a dialog whose OK button opens the
			// system wireless settings; the screen resumes either way.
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
