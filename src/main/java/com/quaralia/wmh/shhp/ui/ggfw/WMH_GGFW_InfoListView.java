/*
 * Shows one category's items as a paged, pull-to-refresh list and opens the tapped item.
 * initControls reads the category from the Intent and requests page 0. The footer click and the
 * pull-down also go through getData, which starts Task_GetNewsList with task id 1; its reply comes
 * back through refreshForNewTask into refreshNewsListView. That method reads loadType, set by
 * whoever issued the request, to choose between replacing and appending rows, and
 * restoreAfterFailedLoad undoes the page step on failure. Clicks index newsDataLists while the
 * adapter shows the static mData map list, so both are filled in the same order.
 */
package com.quaralia.wmh.shhp.ui.ggfw;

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
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.task.Task_GetNewsList;
import com.quaralia.wmh.shhp.ui.adp.NewsAdp;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共服务栏目信息列表
 *
 */
public class WMH_GGFW_InfoListView extends SuperView {

	/**
	 * Zero-based page index sent as curpage; the footer increments it, a pull-down resets it, and
	 * a failed load-more rolls it back.
	 */
	int curpage = 0;
	int loadType = -1;// 当前加载的类型,-1下拉刷新，0首次加载，其他为加载更多
	int loadMoreMode = 0;// 加载更多的载式：0点击 1自动
	int moduel = 0;

	String infoguid;// 文章id

	NewsAdp dataAdp;
	TextView foot_TextView;
	LinearLayout mListFootLayout;// 列表底部加载

	String categoryname = "";
	String categorynum = "";

	List<NewsList> newsDataLists = new ArrayList<NewsList>();// 保存列表的数据
	/**
	 * Static, so one list is shared by every instance of this screen; getMapData appends to it and
	 * returns it, and superOnDestroy empties it.
	 */
	public static List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	ListView mListView;

	int lastItem;

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_ggfw_infolistview;
	}

	@Override
	public String setTitle() {
		return categoryname;
	}

	@Override
	public void initControls() throws Exception {
		top_left_bt.setVisibility(View.VISIBLE);
		top_right_bt.setVisibility(View.INVISIBLE);
		// NewsAdp reads the list title length that only the news screens stored; this tab can open first.
		DBHelp.setConfigValue(this, "LISTTITLENUM", getResources().getDisplayMetrics().widthPixels >= 720 ? "30" : "26");

		initListView();
		// curpage is still 0 here, so this marks the upcoming request as the first load.
		loadType = curpage;

		Intent intent = getIntent();
		categoryname = intent.getStringExtra("categoryname");
		categorynum = intent.getStringExtra("categorynum");

		this.top_title.setText(categoryname);
		getData(0, categorynum);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.categorylist);
		mListView.setOnItemClickListener(this);// listview 点击
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListFootLayout = (LinearLayout) inflater.inflate(
				R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout
				.findViewById(R.id.tvFooterMore);
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		// Only the click mode wires the footer; with loadMoreMode 1 the footer gets no listener
		// here.
		if (loadMoreMode == 0) {
			mListFootLayout.setClickable(true);
			mListFootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is advanced before the request so it carries the next index;
					// loadType then takes that same positive number, which refreshNewsListView
					// treats as an append.
					curpage = curpage + 1;
					getData(curpage, categorynum);
					loadType = curpage;
				}
			});

		}
		registerListViewEvent();// 监听下拉触屏等
	}

	/**
	 * 监听listview 相关动作
	 */
	private void registerListViewEvent() {
		// 下拉刷新
		((PullToRefreshListView) mListView)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down always refetches page 0 and flags the result as a refresh
						// (-1), so the rows are replaced and the refresh header is closed.
						curpage = 0;
						getData(curpage, categorynum);
						loadType = -1;
					}
				});

		// listview 点击
		((PullToRefreshListView) mListView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The pull-to-refresh header takes position 0, so the tapped index is
						// shifted by one to line up with newsDataLists.
						if (mListView.getHeaderViewsCount() != 0) {
							position = position - 1;
						}
						// Items typed News open the detail screen by id; any other type opens its
						// UrlName in the URL view.
						if (newsDataLists.get(position).InfoType.equals("News")) {
							Intent intent = new Intent(
									WMH_GGFW_InfoListView.this,
									WMH_NewsDetailView.class);
							intent.putExtra("title", categoryname);
							intent.putExtra("infoid",
									newsDataLists.get(position).InfoID);
							intent.putExtra("categorynum", categorynum);
							startActivity(intent);
						} else {
							String urlname = newsDataLists.get(position).UrlName;
							Intent intent = new Intent(
									WMH_GGFW_InfoListView.this,
									WMH_URLView.class);
							intent.putExtra("title", categoryname);
							intent.putExtra("url", urlname);
							startActivity(intent);
						}

					}

				});

	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// An empty first result is ignored, so the list and the page counter stay as they were.
		if (!param[0].toString().equals("")) {

			switch (TaskId) {
			case 1:// Task_GetNewsList
				refreshNewsListView(param[0].toString());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 解析返回的信息列表并刷新列表
	 *
	 * @param bs
	 *            返回字符串
	 * @throws Exception
	 */
	private void refreshNewsListView(String bs) throws Exception {
		// nolocal means no cached copy exists for this request.
		if (bs.equals("nolocal")) {
			ToastHelp
					.showAndroidToastWorning(WMH_GGFW_InfoListView.this, "本地无此缓存!请联网获取!");
			restoreAfterFailedLoad();

		} else if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(bs, "ReturnInfo"),
				"Status").equals("True")) {

			// CDATA markers are stripped so the InfoList content parses as plain XML elements.
			bs = bs.replace("<![CDATA[", "");
			bs = bs.replace("]]>", "");
			String res = StringHelp.getXMLAttOut(bs, "InfoList");

			List<NewsList> dataList = XMLUtil.DomAnalysisCommon(res,
					NewsList.class);
			int size;
			if (dataList != null) {
				size = dataList.size();
			} else {
				ToastHelp.showAndroidToastWorning(WMH_GGFW_InfoListView.this,
						"服务器通讯异常！");
				restoreAfterFailedLoad();
				return;
			}
			// For a first load the rows are replaced and the newest item's InfoDate is stored as
			// HPYWTIME. The footer is added only when a full page arrived: with a pagesize of 10,
			// 10 rows add it and 7 do not.
			if (loadType == 0) {
				if (size > 0) {
					DBHelp.setConfigValue(this, "HPYWTIME",
							dataList.get(0).InfoDate);
				}
				mData.clear();
				newsDataLists.clear();
				newsDataLists.addAll(dataList);
				if (size >= pagesize) { // 说明有下一页
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mListFootLayout);
					}
				}

				dataAdp = new NewsAdp(this, getMapData(dataList));
				mListView.setAdapter(dataAdp);

				// A short page means there is no next page, so the list moves to position 1, just
				// below the pull-to-refresh header.
				if (size < pagesize) {
					((PullToRefreshListView) mListView).setSelection(1);
				}
			} else if (loadType == -1) {
				// A refresh also replaces the rows and the stored date, but it closes the refresh
				// header instead of moving the selection.
				if (size > 0) {
					DBHelp.setConfigValue(this, "HPYWTIME",
							dataList.get(0).InfoDate);
				}
				mData.clear();
				newsDataLists.clear();
				newsDataLists.addAll(dataList);

				if (size >= pagesize) { // 说明有下一页
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(mListFootLayout);
					}
				}
				dataAdp = new NewsAdp(this, getMapData(dataList));
				mListView.setAdapter(dataAdp);
				((PullToRefreshListView) mListView).onRefreshComplete();
			} else {
				// For load-more the rows are appended. getMapData adds to the same static list the
				// adapter received, so mData keeps pointing at that list and notifyDataSetChanged
				// shows the new rows. A short page removes the footer so no further page is
				// offered.
				newsDataLists.addAll(dataList);
				mData = getMapData(dataList);
				if (size < pagesize) {
					if (mListView.getFooterViewsCount() > 0) {// 当到达没有下一页的时候删除显示更多按钮
						mListView.removeFooterView(mListFootLayout);
					}
				}
				dataAdp.notifyDataSetChanged();
			}
			// When a full page arrived but no footer is attached, the row count and page size are
			// handed to the pull-to-refresh list.
			if (size >= pagesize) {
				if (mListView.getFooterViewsCount() == 0) {
					((PullToRefreshListView) mListView).SetDataRow(newsDataLists
							.size());
					((PullToRefreshListView) mListView).SetPageSize(pagesize);
				}
			}
		} else {
			restoreAfterFailedLoad();
		}
	}

	private void restoreAfterFailedLoad() {
		// A failed refresh closes the pull header. A failed load-more steps curpage back, so the
		// next footer click asks for the same page again. A failed first load changes nothing.
		if (loadType == -1) {
			((PullToRefreshListView) mListView).onRefreshComplete();
		} else if (loadType > 0) {
			curpage = curpage - 1;
		}
	}

	@Override
	public void superOnDestroy() {
		// mData is static, so it is cleared here or its rows would outlive this screen.
		newsDataLists.clear();
		mData.clear();

		super.superOnDestroy();
	}

	@Override
	public void superOnResume() {
		top_right_bt
				.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setText("设置");

		super.superOnResume();
	}

	/**
	 * 新闻列表解析后显示图片等
	 *
	 */
	public List<Map<String, Object>> getMapData(List<NewsList> dataList) {
		// Each row map gets the same fixed drawable under img, whatever IsHavePic holds.
		int datasize = dataList.size();
		for (int i = 0; i < datasize; i++) {
			NewsList model = dataList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("InfoID", model.InfoID);
			map.put("IsHavePic", model.IsHavePic);
			map.put("img",
					getResources().getDrawable(R.drawable.shhp_news));
			map.put("InfoDate", model.InfoDate);
			map.put("Title", model.Title);
			mData.add(map);
		}
		return mData;
	}

	private void getData(int page, String categorynum) {
		HashMap<String, Object> param1 = new HashMap<String, Object>();
		// The request keys are curpage, pagesize and categorynum. Task id 1 is what
		// refreshForNewTask matches to route the reply to refreshNewsListView.
		param1.put("curpage", page);
		param1.put("pagesize", pagesize);
		param1.put("categorynum", categorynum);
		new Task_GetNewsList(WMH_GGFW_InfoListView.this, 1, param1, null, NewTask.ProgressTop);
	}

}
