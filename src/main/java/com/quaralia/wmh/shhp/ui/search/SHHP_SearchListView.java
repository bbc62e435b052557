/*
 * Lists search results page by page, starting from the raw reply that SHHP_SearchView passes in
 * the "bs" extra. Each reply is parsed into SearchInfo rows, which getMapData appends to the
 * static mData list. The adapter holds that same list, so notifyDataSetChanged is enough to show
 * new rows. Tapping the footer raises curpage and starts Task_Search. The reply then returns
 * through refreshForNewTask, which appends rows or steps the page back. A row tap is routed by its
 * category name to a detail screen, or else to a prompt to open a built URL in the browser.
 */
package com.quaralia.wmh.shhp.ui.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.model.SearchInfo;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.ui.zxft.SHHP_ZXFT_DetailView;
import com.quaralia.wmh.shhp.util.AysnLoadImgByIDHelp;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_SearchListView extends SuperView {

	ListView mListView;
	Bitmap[] titleimgs;
	int curpage = 1;
	/**
	 * Mirrors curpage after each request is sent, and after a step back on an empty reply.
	 */
	int loadType = -1;
	int loadMoreMode = 0;
	String infoguid;
	
	SearchListAdp dataAdp;
	int lastItem;
	LinearLayout mListFootLayout;
	/** loading 文本 */
	TextView foot_TextView;
	String key;
	/**
	 * 数据集合
	 */
	List<SearchInfo> newsDataLists = new ArrayList<SearchInfo>();

	@Override
	public int getLayoutInt() {

		return R.layout.shhp_search_listview;
	}

	@Override
	public String setTitle() {
		return "搜索";
	}

	@Override
	public void initControls() throws Exception {

		initListView();
		Intent intent = this.getIntent();
		String bs = intent.getStringExtra("bs");
		key = intent.getStringExtra("key");
		String xml;
		// The first page's rows come from the intent, so no request is sent until the footer is
		// tapped.
		xml = StringHelp.getXMLAttOut(bs, "totalrecords");
		List<SearchInfo> dataList = XMLUtil.DomAnalysisCommon(xml,
				SearchInfo.class);
		// 添加数据
		newsDataLists.addAll(dataList);
		// getMapData appends to the static list and returns it, so this assignment keeps the same
		// list instance.
		mData = getMapData(dataList);

		// The footer appears only when the first page came back full (at least pagesize rows) and
		// none is attached yet. It is added before setAdapter because older Android versions
		// reject footers added after the adapter is set.
		if (dataList.size() >= pagesize && mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mListFootLayout);
		} else {
			mListView.removeFooterView(mListFootLayout);
		}

		dataAdp = new SearchListAdp(this, mData);
		mListView.setAdapter(dataAdp);
		// loadType starts equal to curpage, which is 1 here.
		loadType = curpage;
	}

	/**
	 * 
	 * 初始化PullToRefreshListView
	 */
	private void initListView() {
		// ListView
		mListView = (ListView) findViewById(R.id.mylistview);
		mListView.setOnItemClickListener(this);

		mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout
				.findViewById(R.id.tvFooterMore);

		// The footer label is formatted with pagesize, so it shows how many rows one tap requests.
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		// loadMoreMode starts at 0 and nothing here changes it, so the click handler is always
		// installed.
		if (loadMoreMode == 0) {
			mListFootLayout.setClickable(true);
			mListFootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is raised before the request. If the reply is empty,
					// refreshForNewTask lowers it again.
					curpage++;
					getListData(curpage);
					loadType = curpage;
					// 在上面发送请求,记录页码
				}
			});
		}

		registerListViewEvent();
	}

	/**
	 * 
	 * 注册控件事件
	 */
	private void registerListViewEvent() {
		// This replaces the listener set in initListView, so this anonymous listener is the one
		// that handles row taps.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row's ViewHolder comes from getView. There, the url was stored as the
				// content view's tag and the guid as the title view's tag.
				SearchListAdp.ViewHolder viewholder = (SearchListAdp.ViewHolder) v.getTag();
				final String url = viewholder.content.getTag().toString();
				final String guid = viewholder.title.getTag().toString();
				String categoryguid=viewholder.categoryguidTextView.getText().toString();
				String categoryname=viewholder.categorynameTextView.getText().toString();
				LogHelp.LogI(categoryguid);
				LogHelp.LogI(categoryname);
				// This branch runs when the category name is empty, and it leads to the same
				// browser prompt as an unmatched category.
				if (TextUtils.isEmpty(categoryname)&&!categoryname.equals("null")) {
					AlertHelp.ShowAlert(SHHP_SearchListView.this,
							"手机端无法访问该网页，是否通过浏览器访问？",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// pingURL returns an empty string for a url without "http",
									// and that case shows the error toast instead of opening a
									// browser.
									String myurl = pingURL(url, guid);
									if (!myurl.equals("")) {

										gotoURL(myurl);
										LogHelp.LogI(myurl);

									} else {
										ToastHelp.showToast(
												SHHP_SearchListView.this, "URL地址错误！");
									}
								}
							});
					
				} else if(categoryname.contains("黄浦要闻")) {
					Intent intent = new Intent(SHHP_SearchListView.this,
							WMH_NewsDetailView.class);
					intent.putExtra("infoid", guid);
					intent.putExtra("categorynum",
							getString(R.string.hpywcategorynum0));
					startActivity(intent);
				} else if (categoryname.contains("便民提示")) {
					Intent intent = new Intent(SHHP_SearchListView.this,
							WMH_NewsDetailView.class);
					intent.putExtra("infoid", guid);
					// bmfwCategoryNum is an inherited value, passed as the category number for
					// this branch.
					intent.putExtra("categorynum", bmfwCategoryNum);
					intent.putExtra("title", getString(R.string.fwdh_tab3_name));
					startActivity(intent);
				} else if (categoryname.contains("信息公开")) {
					Intent intent = new Intent(SHHP_SearchListView.this,
							WMH_NewsDetailView.class);
					intent.putExtra("infoid", guid);
					// Info-disclosure items are opened with an empty category number and a fixed
					// title.
					intent.putExtra("categorynum", "");
					intent.putExtra("title", "信息公开");
					startActivity(intent);
				} else if (categoryname.contains("在线访谈")) {
					Intent intent = new Intent(SHHP_SearchListView.this, SHHP_ZXFT_DetailView.class);
					intent.putExtra("infoid", guid);
					// The interview screen takes its title from the text shown in the tapped row.
					intent.putExtra("title", viewholder.title.getText().toString());
					startActivity(intent);
				}else {
					AlertHelp.ShowAlert(SHHP_SearchListView.this,
							"手机端无法访问该网页，是否通过浏览器访问？",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String myurl = pingURL(url, guid);
									if (!myurl.equals("")) {

										gotoURL(myurl);
										LogHelp.LogI(myurl);

									} else {
										ToastHelp.showToast(
												SHHP_SearchListView.this,
												"URL地址错误！");
									}
								}
							});
				}
			}
		});

	}

	/**
	 * 组建URL
	 * @param url
	 * @param guid
	 * @return
	 */
	private String pingURL(String url, String guid) {
		// Any url without "http" gives an empty result.
		String result="";
		if (url.contains("http")) {
			try {
				String[] urls = url.split(" ");
				url = urls[1].replace("...", "");
				url += "?infoid=" + guid;
				result=url;
			} catch (Exception e) {
				url += "?infoid=" + guid;
				result=url;
			}
		} 
		return result;
	}

	/**
	 * Sends an ACTION_VIEW intent for the parsed URI, so the system picks the app that opens it.
	 */
	protected void gotoURL(String string) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(string);
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// An empty reply leaves the list and footer as they are and steps the page number back,
		// so the next tap requests the same page again.
		if (param[0].toString().equals("")) {
			curpage--;
			loadType = curpage;
		} else {
			String bs = param[0].toString();
			refreshSearchInfoView(bs);
		}
	}
	/**
	 * A reply without "totalrecords" is ignored: nothing is appended, and curpage keeps its raised
	 * value.
	 */
	private void refreshSearchInfoView(String bs) throws Exception {
		String xml;
		if (bs.contains("totalrecords")) {

			xml = StringHelp.getXMLAttOut(bs, "totalrecords");
			List<SearchInfo> dataList = XMLUtil.DomAnalysisCommon(xml,
					SearchInfo.class);
			LogHelp.LogI("dataList.size()=", dataList.size() + "");
			int size = dataList.size();
			// A page shorter than pagesize is treated as the last page, so the footer is removed.
			if (size < pagesize) {
				mListView.removeFooterView(mListFootLayout);
			}
			// 添加数据
			newsDataLists.addAll(dataList);
			// New rows go into the list the adapter already holds, so notifying it is enough to
			// show them.
			mData = getMapData(dataList);
			dataAdp.notifyDataSetChanged();
			// Only a page with more than pagesize rows sets the last row index and page size on
			// the list, which is cast to PullToRefreshListView for that.
			if (size > pagesize) {
				((PullToRefreshListView) mListView).SetDataRow(newsDataLists
						.size() - 1);
				((PullToRefreshListView) mListView).SetPageSize(pagesize);
			}

		}

	}

	public static String[] imgids;
	/**
	 * This list is static, so every instance and the adapter share it. It lasts until
	 * superOnDestroy clears it.
	 */
	public static List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	/**
	 * The adapter reads rows only by position from the map list. getItem returns null and
	 * getItemId returns 0 for every row.
	 */
	class SearchListAdp extends BaseAdapter {
		Context context;
		AysnLoadImgByIDHelp mAysncImgLoadHelp;
		List<Map<String, Object>> mData;
		LayoutInflater mInflater;

		// 建构函式
		public SearchListAdp(Context con, List<Map<String, Object>> _mData) {
			context = con;
			mInflater = LayoutInflater.from(con);
			mData = _mData;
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

		class ViewHolder {
			public TextView title;
			public TextView content;
			public TextView time1;
			public TextView time2;
			public TextView leader;
			public TextView categorynameTextView;
			public TextView categoryguidTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A new row view is inflated only when none is recycled, and the holder is kept as the
			// view's tag so later calls skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.shhp_search_listview_item, null);
				// setMinimumHeight takes pixels, so each row is at least 100 pixels tall.
				convertView.setMinimumHeight(100);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time1 = (TextView) convertView.findViewById(R.id.time1);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				holder.leader = (TextView) convertView
						.findViewById(R.id.leader);
				holder.categorynameTextView=(TextView) convertView.findViewById(R.id.categoryname);				
				holder.categoryguidTextView=(TextView) convertView.findViewById(R.id.categoryguid);
				// 设置标签
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are read by the keys that getMapData writes. A missing key gives null.
			String title = (String) mData.get(position).get("title");
			String content = (String) mData.get(position).get("content");
			String date = (String) mData.get(position).get("date");
			String url = (String) mData.get(position).get("url");
			String guid = (String) mData.get(position).get("guid");
			String categoryguid = (String) mData.get(position).get("categoryguid");
			String categoryname = (String) mData.get(position).get("categoryname");

			holder.categoryguidTextView.setText(categoryguid);
			holder.categorynameTextView.setText(categoryname);
			holder.title.setText(title);
			// The guid and url ride on view tags so the item click handler can read them back from
			// the holder.
			holder.title.setTag(guid);
			// Content is rendered as HTML, so markup in search snippets is shown as formatted
			// text.
			holder.content.setText(Html.fromHtml(content));
			holder.content.setTag(url);
			holder.time1.setText(date);

			return convertView;
		}
	}

	@Override
	public void superOnDestroy() {
		// The static list is cleared here, or the next instance would start with this screen's
		// rows.
		newsDataLists.clear();
		mData.clear();
		super.superOnDestroy();
	}

	/**
	 * Each SearchInfo becomes one map of seven string fields, appended to the static mData. An
	 * empty input leaves the list unchanged, and the same list is returned either way.
	 */
	public List<Map<String, Object>> getMapData(List<SearchInfo> dataList) {
		Map<String, Object> map;
		int datasize = dataList.size();
		if (datasize != 0) {
			for (int i = 0; i < datasize; i++) {
				SearchInfo model = dataList.get(i);
				map = new HashMap<String, Object>();

				// 设置信息项
				map.put("title", model.title);
				map.put("content", model.content);
				map.put("date", model.date);
				map.put("url", model.url);
				map.put("guid", model.guid);
				map.put("categoryguid", model.categoryguid);
				map.put("categoryname", model.categoryname);
				mData.add(map);
			}

		}
		return mData;
	}
	
	@Override
	public void superOnResume() {
		// The top-right button is hidden again on every resume.
		top_right_bt.setVisibility(View.GONE);
		super.superOnResume();
	}
	/**
	 * No lanmuguid is passed, so Task_Search sends an empty category for later pages. Task id 1
	 * matches the one used by the first search.
	 */
	private void getListData(int page){
		String key = this.key;
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("key", key);
		param.put("pageindex", ""+page);
		new Task_Search(this, 1, param, "正在搜索，请耐心等待...", NewTask.ProgressMiddle);	
	}
}
