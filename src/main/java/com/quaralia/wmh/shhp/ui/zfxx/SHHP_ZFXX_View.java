/*
 * Shows a paged list of public information items fetched through Task_GetZFXXFKList and opens
 * SHHP_ZFXXDetailView for a tapped item. Every load goes through getListViewData, and the task's
 * result comes back to refreshForNewTask. That method either reports a network or cache problem or
 * hands the response XML to refreshZfxxList. The shared loadType field decides how a page is
 * merged: 1 rebuilds the list, -1 replaces it after pull-to-refresh, and any other value appends
 * to mData and zfxxList. A footer view asks for the next page and is attached only while the last
 * page came back full.
 */
package com.quaralia.wmh.shhp.ui.zfxx;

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
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.ui.adp.NewsAdp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_ZFXX_View extends SuperView {
	LinearLayout mListFootLayout;
	TextView foot_TextView;
	LinearLayout networkLayout;
	ListView zfxxListView;

	List<Map<String, Object>> mData;
	NewsAdp bmServiceAdp;
	List<NewsList> zfxxList;
	/**
	 * Highest page requested so far; the footer raises it and pull-to-refresh resets it to 1.
	 */
	int curpage = 1;
	/**
	 * Read by refreshZfxxList when a result arrives: 1 means first load, -1 means pull-to-refresh,
	 * and any other value means an appended page.
	 */
	int loadType = -1;
	String clickCategoryNum = "";
	String clickCategoryName = "";
	int page = 1;

	@Override
	public String setTitle() {
		return "信息公开";
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_zfxxview;
	}

	@Override
	public void initControls() throws Exception {
		zfxxListView = (ListView) findViewById(R.id.mylistview);
		registerzfxxListViewEvent();

		mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout.findViewById(R.id.tvFooterMore);
		// The footer text is formatted with pagesize, the number of items asked for per request.
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));

		mListFootLayout.setClickable(true);
		mListFootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page number rises before the request, so the first tap asks for page 2 and
				// the next for page 3; loadType then becomes 2, 3 and so on, which routes the
				// result to the append branch.
				curpage += 1;
				getListViewData(curpage, true);
				loadType = curpage;
			}
		});

		// 默认第一次加载
		loadType = curpage;
		// loadType is 1 here, so refreshZfxxList builds the list, adapter and footer from scratch.
		getListViewData(1, true);

		// 无网络提示视图，点击重新加载第一页
		networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadType = curpage;
				getListViewData(1, true);
			}
		});
	}

	private void registerzfxxListViewEvent() {
		// 设置下拉刷新事件
		((PullToRefreshListView) zfxxListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting curpage makes the next footer tap ask for page 2 again, and loadType
				// -1 makes the result replace the data and end the pull animation.
				curpage = 1;
				getListViewData(1, true);
				loadType = -1;
			}
		});

		((PullToRefreshListView) zfxxListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsAdp.ViewHolder viewholder = (NewsAdp.ViewHolder) view.getTag();
				// The title view's tag holds the item's id, which is passed to the detail screen
				// as infoid.
				clickCategoryNum = viewholder.title.getTag().toString();
				Intent intent = new Intent(SHHP_ZFXX_View.this, SHHP_ZFXXDetailView.class);
				intent.putExtra("infoid", clickCategoryNum);
				intent.putExtra("categorynum", "");
				intent.putExtra("title", "信息公开");
				startActivity(intent);
			}
		});
	}

	@Override
	public void superOnClick(View v) {
		super.superOnClick(v);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	private void getListViewData(int page, boolean isfresh) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Only these three entries are sent, so the task uses empty Title, FromDate and ToDate,
		// and its cache key starts with null, e.g. page 2 with pagesize 10 gives null_2_10.
		param.put("curpage", page);
		param.put("pagesize", pagesize);
		param.put("isfresh", isfresh);
		new Task_GetZFXXFKList(SHHP_ZFXX_View.this, 1, param, null, NewTask.ProgressTop);
	}

	@SuppressWarnings("unchecked")
	private void refreshZfxxList(String bs) throws Exception {
		// The status is the Status value nested inside ReturnInfo; anything other than exactly
		// Success goes to the warning branch.
		String status = StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "ReturnInfo"), "Status");
		if (status.equals("Success")) {
			int size = 0;

			List<NewsList> dataList = null;
			dataList = (List<NewsList>) XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "InfoList"), NewsList.class);
			size = dataList.size();
			if (loadType == 1) {
				// Stores the date of the first returned item under XXGKTIME, when the page has one.
				if (size > 0)
				DBHelp.setConfigValue(SHHP_ZFXX_View.this, "XXGKTIME", (dataList.get(0)).InfoDate);
				zfxxList = new ArrayList<NewsList>();
				zfxxList.addAll(dataList);
				mData = new ArrayList<Map<String, Object>>();

				// 如果当前数据小于pagesize 则不加载更多，显示已经全部加载完毕
				if (size >= pagesize && zfxxListView.getFooterViewsCount() == 0) {
					zfxxListView.addFooterView(mListFootLayout);
				}

				for (int i = 0; i < dataList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Title", (dataList.get(i)).Title);
					map.put("InfoID", (dataList.get(i)).InfoID);
					map.put("InfoDate", (dataList.get(i)).InfoDate);
					mData.add(map);
				}
				bmServiceAdp = new NewsAdp(this, mData);
				zfxxListView.setAdapter(bmServiceAdp);
				zfxxListView.setVisibility(View.VISIBLE);
			} else {
				if (loadType == -1) {
					if (size > 0)
					DBHelp.setConfigValue(SHHP_ZFXX_View.this, "XXGKTIME", (dataList.get(0)).InfoDate);
					// Clearing both lists first keeps a refresh from stacking the new page on top
					// of the old rows.
					mData.clear();
					zfxxList.clear();
					zfxxList.addAll(dataList);
					size = dataList.size();

					// 如果当前数据小于pagesize 则不加载更多，显示已经全部加载完毕
					if (size >= pagesize && zfxxListView.getFooterViewsCount() == 0) {
						zfxxListView.addFooterView(mListFootLayout);
					} else if (size < pagesize) {
						zfxxListView.removeFooterView(mListFootLayout);
					}

					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Title", (dataList.get(i)).Title);
						map.put("InfoID", (dataList.get(i)).InfoID);
						map.put("InfoDate", (dataList.get(i)).InfoDate);
						mData.add(map);
					}
					bmServiceAdp = new NewsAdp(this, mData);
					zfxxListView.setAdapter(bmServiceAdp);
					((PullToRefreshListView) zfxxListView).onRefreshComplete();
				} else {
					// Appending needs mData, zfxxList and bmServiceAdp to exist already from a
					// first-page load; notifyDataSetChanged then redraws the grown list.
					zfxxList.addAll(dataList);
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Title", (dataList.get(i)).Title);
						map.put("InfoID", (dataList.get(i)).InfoID);
						map.put("InfoDate", (dataList.get(i)).InfoDate);
						mData.add(map);
					}
					bmServiceAdp.notifyDataSetChanged();
					if (size < pagesize) {
						zfxxListView.removeFooterView(mListFootLayout);
					}
				}
			}

			// This runs after every merge mode, but the row count and page size are passed to the
			// list only while no footer is attached.
			if (size >= pagesize) {
				if (zfxxListView.getFooterViewsCount() == 0) {
					((PullToRefreshListView) zfxxListView).SetDataRow(zfxxList.size());
					((PullToRefreshListView) zfxxListView).SetPageSize(pagesize);
				}
			}
		} else {
			ToastHelp.showAndroidToastWorning(SHHP_ZFXX_View.this, StringHelp.getXMLAtt(bs, "Description"));
			// Only a pull-to-refresh has a running animation to stop; other loads just show the
			// server's Description.
			if (loadType == -1) {
				((PullToRefreshListView) zfxxListView).onRefreshComplete();
			}
		}
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// The first parameter is either a code from the task (show, nolocal) or the response XML
		// itself.
		if (param[0].toString().equals("show")) {
			ToastHelp.showNetWorkFailToast(SHHP_ZFXX_View.this);
			networkLayout.setVisibility(View.VISIBLE);
			if (loadType == -1) {
				((PullToRefreshListView) zfxxListView).onRefreshComplete();
			}
		} else {
			networkLayout.setVisibility(View.GONE);
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(SHHP_ZFXX_View.this, "本地无此缓存!请联网获取!");
			} else {
				// An empty response is ignored, leaving the list as it was.
				if (!param[0].equals("")) {
					String bs = param[0].toString();
					refreshZfxxList(bs);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// The dialog is only shown when network checking is enabled and no connection is found;
		// super.onResume still runs in both cases.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(SHHP_ZFXX_View.this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					SHHP_ZFXX_View.this.startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}
}
