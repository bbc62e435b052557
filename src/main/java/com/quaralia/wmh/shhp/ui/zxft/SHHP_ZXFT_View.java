/*
 * Shows a paged list of interview entries, one page per Task_GetZXFTList request, and opens
 * SHHP_ZXFT_DetailView for a tapped row. getListData starts the request. refreshForNewTask then
 * receives a string that is "show" for a network failure, "nolocal", or an XML reply. loadType,
 * set by whoever started the request, decides whether a reply replaces the list or appends to it.
 * The static mData list is shared by getMapData and the adapter, so both always see the same rows.
 */
package com.quaralia.wmh.shhp.ui.zxft;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.ZXFTList;
import com.quaralia.wmh.shhp.ui.zxft.task.Task_GetZXFTList;
import com.quaralia.wmh.shhp.util.AysnLoadImgByIDHelp;
import com.quaralia.wmh.shhp.util.IAysncImgLoad;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_ZXFT_View extends SuperView {
	ListView mListView;
	NewsListAdp dataAdp;
	/**
	 * getMapData appends to this list and returns the same object, so an adapter built from it
	 * keeps seeing later appends. Being static, it outlives the activity until superOnDestroy
	 * clears it.
	 */
	public static List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	int curpage = 1;
	String infoguid;
	/**
	 * Read when a reply arrives: 1 replaces the list (first load or retry), -1 replaces it and
	 * ends the pull-to-refresh, and any page number above 1 appends.
	 */
	int loadType = -1;
	TextView foot_TextView;
	LinearLayout mListFootLayout;
	LinearLayout networkLayout;
	int lastItem;
	/**
	 * Never changed from 0, so the footer click listener is always registered.
	 */
	int loadMoreMode = 0;	// mode=0: load more on footer click
	Bitmap[] titleimgs;
	List<ZXFTList> newsDataLists = new ArrayList<ZXFTList>();
	public static String[] imgids;

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_zxftview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_zxft);
	}

	@Override
	public void initControls() throws Exception {
		initListView();
		getListData(1, true);
		// Assigned after the request is started; refreshZXFTListView reads it only when the reply
		// is handled.
		loadType = curpage;
		networkLayout = (LinearLayout) findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curpage = 1;
				getListData(1, true);
				loadType = curpage;
			}
		});
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.mylistview);
		mListView.setOnItemClickListener(this);

		// listview footerview init
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListFootLayout = (LinearLayout) mInflater.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout.findViewById(R.id.tvFooterMore);
		// The footer label is formatted with pagesize, which is inherited and not set here.
		foot_TextView.setText(this.getString(R.string.listview_loadmore, pagesize));

		if (loadMoreMode == 0) {
			mListFootLayout.setClickable(true);
			mListFootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Page numbers grow by one per tap; loadType becomes the page number, so page
					// 2 takes the append branch.
					curpage++;
					getListData(curpage, true);
					loadType = curpage;
				}
			});
		}

		registerListViewEvent();
	}

	// listview响应事件注册:itemclick;refresh
	private void registerListViewEvent() {
		// 下拉刷新
		((PullToRefreshListView) mListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				curpage = 1;
				getListData(1, true);
				// -1 rather than 1 so the handler also calls onRefreshComplete on the
				// pull-to-refresh list.
				loadType = -1;
			}
		});
		((PullToRefreshListView) mListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(SHHP_ZXFT_View.this, SHHP_ZXFT_DetailView.class);
				// List positions are one ahead of newsDataLists, so position 1 opens the first
				// entry.
				intent.putExtra("infoid", newsDataLists.get(position - 1).MeetingGuid);
				intent.putExtra("title", newsDataLists.get(position - 1).MeetingName);
				startActivity(intent);
			}

		});
	}

	@Override
	public void refresh(Object... param) throws Exception {}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// An empty result is ignored; any other value is handled by refreshZXFTListView.
		if (!param[0].toString().equals("")) {
			refreshZXFTListView(param[0].toString());

		}
	}

	private void refreshZXFTListView(String bs) throws Exception {
		// "show" makes the retry panel visible; tapping it reloads page 1 as a replace.
		if (bs.equals("show")) {
			ToastHelp.showNetWorkFailToast(SHHP_ZXFT_View.this);
			networkLayout.setVisibility(View.VISIBLE);
		}
		else {
			networkLayout.setVisibility(View.GONE);
			if (bs.equals("nolocal")) {
				// Only a later page sends nolocal, so the next footer tap asks for it again.
				curpage--;
				ToastHelp.showAndroidToastWorning(SHHP_ZXFT_View.this, "本地无此缓存!请联网获取!");
			}
			else if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "ReturnInfo"), "Status").equals("Success")) {

				// get dom model list
				List<ZXFTList> dataList = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "InfoList"),
						ZXFTList.class);

				// The 1 and -1 branches differ only in the onRefreshComplete call.
				if (loadType == 1) {
					// The replace paths store the first item's start date when the InfoList is not
					// empty.
					if (!dataList.isEmpty()) {
						DBHelp.setConfigValue(this, "ZXFTTIME", dataList.get(0).StartDate);
					}

					// Clearing first makes getMapData return only this page's rows for the new
					// adapter.
					mData.clear();
					newsDataLists.clear();
					newsDataLists.addAll(dataList);
					dataAdp = new NewsListAdp(SHHP_ZXFT_View.this, getMapData(dataList));
					mListView.setAdapter(dataAdp);
				}
				else if (loadType == -1) {
					if (!dataList.isEmpty()) {
						DBHelp.setConfigValue(this, "ZXFTTIME", dataList.get(0).StartDate);
					}

					mData.clear();
					newsDataLists.clear();
					newsDataLists.addAll(dataList);
					dataAdp = new NewsListAdp(SHHP_ZXFT_View.this, getMapData(dataList));
					mListView.setAdapter(dataAdp);
					((PullToRefreshListView) mListView).onRefreshComplete();
				}
				else {
					// getMapData appends to the same static list the adapter holds, so with 10
					// rows shown and 10 more arriving, getCount becomes 20 after
					// notifyDataSetChanged.
					newsDataLists.addAll(dataList);
					mData = getMapData(dataList);
					dataAdp.notifyDataSetChanged();
				}

				// 如果数据大于等于pagesize并且footview为0,添加
				int size = dataList.size();
				// A full page suggests more may follow: with pagesize 10, a reply of 10 rows keeps
				// or adds the footer, and 7 rows removes it. The count check keeps the footer from
				// being added twice.
				if (size >= pagesize) {
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mListFootLayout);
					}
				}
				else {
					mListView.removeFooterView(mListFootLayout);
				}		
				// Only true when the reply holds more rows than were requested.
				if (size > pagesize) {
					((PullToRefreshListView) mListView).SetDataRow(newsDataLists.size() - 1);
					((PullToRefreshListView) mListView).SetPageSize(pagesize);
				}

			}
			else {
				// Any status other than Success shows the reply's Description as a toast.
				ToastHelp.showAndroidToastWorning(SHHP_ZXFT_View.this,
						StringHelp.getXMLAtt(bs, "Description"));
			}
		}
	}

	@Override
	public void superOnDestroy() {
		newsDataLists.clear();
		// The static list is cleared as well, so a new instance does not start with old rows.
		mData.clear();
		super.superOnDestroy();
	}

	// for listview adp
	public List<Map<String, Object>> getMapData(List<ZXFTList> dataList) {
		// Builds one map per model and appends it to the static mData. The returned list is the
		// whole accumulated mData, not only the rows of dataList.
		int datasize = dataList.size();//取得数组长度
		for (int i = 0; i < datasize; i++) {
			ZXFTList model = dataList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("InfoID", model.MeetingGuid);
			map.put("InfoContent", model.Content);
			try {
				// A date of the form Y-M-D is shown as Y年M月D日. A dashed value with fewer than
				// three parts throws, and so does a null StartDate; both land in the catch, which
				// stores the raw StartDate.
				if (model.StartDate.contains("-")) {
					String[] datestrs = model.StartDate.split("-");
					map.put("InfoDate", datestrs[0] + "年" + datestrs[1] + "月" + datestrs[2] + "日");
				}
				else {
					map.put("InfoDate", model.StartDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("InfoDate", model.StartDate);
			}
			map.put("time1", model.StartTime);
			map.put("time2", model.EndTime);
			map.put("leader", model.JiaBinNameList);
			map.put("Title", model.MeetingName);
			map.put("HaveHeadNews", model.HaveHeadNews);
			map.put("ZhuanZai", model.ZhuanZai);
			map.put("img", getResources().getDrawable(R.drawable.shhp_news));
			mData.add(map);
		}
		return mData;
	}

	@Override
	public void superOnResume() {
		super.superOnResume();

	}

	/**
	 * The task is created with id 1 and an empty categorynum; its result comes back through
	 * refreshForNewTask.
	 */
	private void getListData(int page, boolean isfresh) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("categorynum", "");
		param.put("curpage", page);
		param.put("pagesize", pagesize);
		param.put("isfresh", isfresh);
		new Task_GetZXFTList(this, 1, param, null, NewTask.ProgressTop);
	}

	@Override
	protected void onResume() {
		// When network checking is on and there is no connection, a dialog is shown whose confirm
		// button opens the wireless settings screen. The activity still resumes normally.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open wireless settings
					Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton(
					"取消", null).show();
		}
		super.onResume();
	}

	// for listview adapter
	class NewsListAdp extends BaseAdapter {
		Context context;
		LayoutInflater mInflater;
		List<Map<String, Object>> mData;
		AysnLoadImgByIDHelp mAysncImgLoadHelp;

		public NewsListAdp(Context con, List<Map<String, Object>> data) {
			this.context = con;
			mInflater = LayoutInflater.from(con);
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep their ViewHolder in the tag, so recycled rows skip the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shhp_zxft_listview_item, null);
				convertView.setMinimumHeight(100);
				holder.img = (ImageView) convertView.findViewById(R.id.newsimg);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time1 = (TextView) convertView.findViewById(R.id.time1);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				holder.leader = (TextView) convertView.findViewById(R.id.leader);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			String infoid = (String) mData.get(position).get("InfoID");
			String date = (String) mData.get(position).get("InfoDate");
			String time1 = (String) mData.get(position).get("time1");
			String time2 = (String) mData.get(position).get("time2");
			String leader = "访谈领导:" + (String) mData.get(position).get("leader");

			holder.title.setText((String) mData.get(position).get("Title"));
			holder.time1.setText("访谈时间:" + date + " " + time1 + "-" + time2);
			holder.leader.setText(leader);

			// The image view is tagged with the entry id so the download callback can find it by
			// tag. If the row has since been recycled for another id, the lookup fails and the
			// bitmap is dropped.
			holder.img.setTag(infoid);
			// Created on first use and then shared by every row of this adapter.
			if (mAysncImgLoadHelp == null) {
				mAysncImgLoadHelp = new AysnLoadImgByIDHelp();

			}
			// Resetting to the placeholder keeps a recycled row from showing the previous entry's
			// image.
			holder.img.setImageResource(R.drawable.shhp_zxft);
			mAysncImgLoadHelp.downByImgID(infoid, holder.img, getString(R.string.hpyw_zxft_img_cachespath), SHHP_ZXFT_View.this,
					new IAysncImgLoad() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView img) {
							ImageView img_lay = (ImageView) mListView.findViewWithTag(c_url);
							if (img_lay != null && bitmap != null) {
								img_lay.setImageBitmap(bitmap);
								// Clearing the tag stops a later callback for the same id from
								// matching this view again.
								img_lay.setTag("");
							}
						}
					});
			return convertView;
		}

		class ViewHolder {
			public ImageView img;
			public TextView title, time1, time2, leader;
		}
	}
}
