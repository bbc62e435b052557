/*
 * Lists favourites page by page. initControls wires a pull-to-refresh list and a "load more"
 * footer; each trigger calls getListViewData, which starts a Task_GetMyFavouriteList with task id
 * 1. The reply arrives in refreshForNewTask and is parsed by refreshZfxxList, which uses the
 * loadType field to choose between building a new adapter and appending to the shared mData list.
 * Tapping a row opens one of three detail screens chosen by the row's category number.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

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
import com.quaralia.wmh.shhp.model.FavouriteInfo;
import com.quaralia.wmh.shhp.task.Task_GetMyFavouriteList;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTSDetailView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXXDetailView;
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
 * @describe 我的收藏视图
 */
public class SHHP_YHZX_Favourite_View extends SuperView {
	/**
	 * Last requested page; the footer advances it and pull-to-refresh resets it to 1.
	 */
	int curpage = 1;// 异步加载数据默认页码

	List<FavouriteInfo> zfxxList = new ArrayList<FavouriteInfo>();
	ListView zfxxListView;
	FavouriteAdp mAdp;
	List<Map<String, Object>> mData;

	LinearLayout mListFootLayout;// 底部加载更多布局
	TextView foot_TextView;// 加载更多按钮
	LinearLayout networkLayout;// 加载失败提示其他布局

	/**
	 * Read when a reply arrives: 1 builds the list from scratch, -1 replaces it after a
	 * pull-to-refresh, and any other value (a page number from the footer) appends.
	 */
	int loadType = -1;// 列表异步加载 1：首次加载 ;-1:刷新 其他：加载更多

	String clickCategoryNum = "";// 当前分类编号
	String clickCategoryName = "";// 当前分类名称

	int page = 1;

	@Override
	public String setTitle() {
		return "我的收藏";
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_zfxxview;
	}

	@Override
	public void initControls() throws Exception {
		// 数据列表
		zfxxListView = (ListView) findViewById(R.id.mylistview);
		// List listeners are registered before the first page is requested.
		registerzfxxListViewEvent();

		// 加载更多按钮初始化逻辑
		mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout
				.findViewById(R.id.tvFooterMore);
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		mListFootLayout.setClickable(true);
		mListFootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curpage++;
				getListViewData(curpage, true);
				loadType = curpage;
			}
		});
		// curpage is 1 here, so the first reply is handled as an initial load.
		loadType = curpage;
		getListViewData(1, true);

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
		((PullToRefreshListView) zfxxListView)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						curpage = 1;
						getListViewData(1, true);
						loadType = -1;
					}
				});
		((PullToRefreshListView) zfxxListView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The row's ViewHolder, set as its tag by FavouriteAdp, carries the
						// category number on the title view and the info id on the date view.
						FavouriteAdp.ViewHolder viewholder = (FavouriteAdp.ViewHolder) v
								.getTag();
						clickCategoryNum = viewholder.title.getTag().toString();
						String infoid = viewholder.xxgk_date.getTag().toString();
						// A category equal to the hpywcategorynum0 string resource opens
						// WMH_NewsDetailView, one starting with "031" opens SHHP_ZFXXDetailView,
						// and all others open SHHP_BMTSDetailView; the prefix check needs at least
						// three characters.
						if (clickCategoryNum
								.equals(getString(R.string.hpywcategorynum0))) {
							Intent intent = new Intent(
									SHHP_YHZX_Favourite_View.this,
									WMH_NewsDetailView.class);
							intent.putExtra("pagetype", "");
							intent.putExtra("infoid", infoid);
							intent.putExtra("categorynum", clickCategoryNum);
							intent.putExtra("title", "黄浦要闻");
							startActivity(intent);
						} else if (clickCategoryNum.substring(0, 3).equals(
								"031")) {
							Intent intent = new Intent(
									SHHP_YHZX_Favourite_View.this,
									SHHP_ZFXXDetailView.class);
							intent.putExtra("infoid", infoid);
							intent.putExtra("categorynum", clickCategoryNum);
							intent.putExtra("title", "信息公开");
							startActivity(intent);

						} else {
							Intent intent = new Intent(
									SHHP_YHZX_Favourite_View.this,
									SHHP_BMTSDetailView.class);
							intent.putExtra("infoid", infoid);
							intent.putExtra("categorynum", clickCategoryNum);
							intent.putExtra("title", "便民提示");
							startActivity(intent);
						}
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

	/**
	 * Only page and pagesize go into the request; isfresh is not read. The result returns through
	 * refreshForNewTask with task id 1.
	 */
	private void getListViewData(int page, boolean isfresh) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("curpage", page);
		param.put("pagesize", pagesize);
		new Task_GetMyFavouriteList(this, 1, param, null, NewTask.ProgressTop);
	}

	/**
	 * The reply is XML whose ReturnInfo Status must be "Success"; otherwise its Description is
	 * shown as a warning and a running pull-to-refresh indicator is stopped.
	 */
	private void refreshZfxxList(String bs) throws Exception {
		String returnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String zfxxStatus = StringHelp.getXMLAtt(returnInfo, "Status");

		if (zfxxStatus.equals("Success")) {
			String xmlList = StringHelp.getXMLAttOut(bs, "InfoList");
			List<FavouriteInfo> dataList = XMLUtil.DomAnalysisCommon(xmlList,
					FavouriteInfo.class);
			int size = dataList.size();
			// mData must be created here because getMapData appends into it. The footer is added
			// only when a full page came back and no footer exists yet: with a pagesize of 10, a
			// first page of 10 rows shows it, one of 9 does not.
			if (loadType == 1) {// 首次加载
				zfxxList.addAll(dataList);
				mData = new ArrayList<Map<String,Object>>();
				if (size >= pagesize
						&& zfxxListView.getFooterViewsCount() == 0) {
					zfxxListView.addFooterView(mListFootLayout);
				}
				mAdp = new FavouriteAdp(SHHP_YHZX_Favourite_View.this, getMapData(dataList));
				zfxxListView.setAdapter(mAdp);
			} else if (loadType == -1) {// 下拉刷新
				// Clearing mData before getMapData refills it leaves only the fresh first page in
				// the list.
				mData.clear();
				zfxxList.clear();
				zfxxList.addAll(dataList);
				size=dataList.size();
				if (size >= pagesize
						&& zfxxListView.getFooterViewsCount() == 0) {
					zfxxListView.addFooterView(mListFootLayout);
				}
				mAdp = new FavouriteAdp(SHHP_YHZX_Favourite_View.this, getMapData(dataList));
				zfxxListView.setAdapter(mAdp);
				((PullToRefreshListView) zfxxListView).onRefreshComplete();
			} else {// 加载更多
				// getMapData appends the new rows to the same mData list the adapter already
				// holds, so notifyDataSetChanged is enough to show them.
				zfxxList.addAll(dataList);
				mData = getMapData(dataList);
				mAdp.notifyDataSetChanged();
			}
			// 判断底部异步加载按钮启用与否
			if (size >= pagesize
					&& zfxxListView.getFooterViewsCount() == 0) {
				((PullToRefreshListView) zfxxListView).SetDataRow(zfxxList
						.size());
				((PullToRefreshListView) zfxxListView).SetPageSize(pagesize);
			}
		} else {
			ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs,
					"Description"));
			if (loadType == -1) {
				((PullToRefreshListView) zfxxListView).onRefreshComplete();
			}
		}

	}
	
	/**
	 * Splits each InfoAddress on "&": the first part minus "/shhp/infodetail/?infoid=" gives the
	 * info id, the second minus "categorynum=" the category, so
	 * "/shhp/infodetail/?infoid=abc&categorynum=031002" yields "abc" and "031002". Rows are
	 * appended to the mData field, which must already exist, and that same list is returned.
	 */
	public List<Map<String,Object>> getMapData(List<FavouriteInfo> dataList){
		String category = "";
		String infoid = "";
		for(int i=0;i < dataList.size(); i++){
			String[] temps = dataList.get(i).InfoAddress.split("&");
			category = temps[1].replace("categorynum=", "");
			infoid = temps[0].replace("/shhp/infodetail/?infoid=", "");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CategoryName", dataList.get(i).InfoName);
			map.put("CategoryNum", category);
			map.put("newsdate", dataList.get(i).CollectTime);
			map.put("infoid", infoid);
			mData.add(map);
		}
		return mData;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// An empty first parameter is reported as a connection timeout; anything else is parsed as
		// the list reply.
		if (!param[0].equals("")) {
			String bs = param[0].toString();
			refreshZfxxList(bs);
		} else {
			ToastHelp.showAndroidToastWorning(this, "网络连接超时!");
			if (loadType == -1) {
				((PullToRefreshListView) zfxxListView).onRefreshComplete();
			}
		}
	}

	@Override
	protected void onResume() {

		// When network checking is on and there is no connection, a dialog offers to open the
		// wireless settings; super.onResume runs in either case.
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent wifiSettingsIntent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null)
						.show();
			}
		}
		super.onResume();
	}

}
