/*
 * Paged list of message titles that Task_GetInfoList fetches for category "029". A footer loads
 * the next page, and tapping a row opens the news detail screen. initControls issues task 1 for
 * page 0, and each footer tap raises curpage and issues task 2. Both answers come back through
 * refreshForNewTask, keyed by task id: task 1 builds gzrdLists, listItem and the adapter, and task
 * 2 appends to those same lists. gzrdLists and listItem stay index-aligned, so a row position
 * picks the matching model's InfoID. onResume warns when the network is down and offers the
 * wireless settings.
 */
package com.quaralia.wmh.shhp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.RDDetailModel;
import com.quaralia.wmh.shhp.model.RDXDModel;
import com.quaralia.wmh.shhp.task.Task_GetInfoList;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_MSG_detailedView extends SuperView
{
	ListView lv;
	/**
	 * Row data bound to the adapter. Each map holds ItemTitle, which is shown in the row, and
	 * UrlName, which no view displays.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	/**
	 * Scratch slot for building rows; a fresh map is assigned for each row, so rows never share
	 * one instance.
	 */
	private HashMap<String, Object> map;
	LinearLayout mListFootLayout;
	TextView foot_TextView;
	List<RDXDModel> gzrdLists;
	List<RDXDModel> gzrdMoreLists;
	List<RDDetailModel> deLists;
	/**
	 * Sent with every request and also passed on to the detail screen.
	 */
	private String categorynum = "029"; // 部门代码
	private String title = "我的消息";
	// 查询结果分页页号
	private int curpage = 0;
	// 查询结果分页每页大小
	private String pagesize = "12";

	@Override
	public void initControls() throws Exception
	{
		top_right_bt.setVisibility(View.GONE);
		top_left_bt.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.fwdhlistview);

		// 加载列表项布局
		mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footer, null, false);
		// The footer is added before any adapter is set, which older platform versions require.
		lv.addFooterView(mListFootLayout);
		// 加载无限加载按钮
		foot_TextView = (TextView) mListFootLayout.findViewById(R.id.tvFooterMore);
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		// Footer taps go to the click listener set on the footer itself, not to the list's item
		// listener.
		mListFootLayout.setClickable(true);
		// 增加无限加载事件
		mListFootLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// curpage starts at 0, so the first footer tap asks for page 1. Later pages keep
				// the first page's size. For example, with num "20" the requests are
				// page 0 of 20, then page 1 of 20.
				curpage++; // 每次加载新的页码+1
				getMoreMSG(curpage, pagesize, categorynum);
			}
		});
		// 若传入num则以其作为pagesize
		Intent intent = getIntent();
		// The "num" extra sets the size of every page. The footer text was already formatted
		// with "12" above.
		if (intent.getStringExtra("num") != null)
		{
			pagesize = intent.getStringExtra("num");
			Log.i("andli", "第二次收到" + pagesize);
		}
		// 设置标题
		top_title.setText(title);
		// 初始化数据，第一次获取数据
		getMSG(curpage, pagesize, categorynum);

	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception
	{

	}

	/**
	 * Returns an empty spinner adapter that uses the platform's default item and drop-down
	 * layouts.
	 */
	private ArrayAdapter<String> getSPAdapter()
	{
		ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adp_sp;
	}

	/**
	 * 获取我的消息数据
	 * 
	 * @param categorynum
	 *            部门代码
	 * @param curpage
	 *            第几页
	 * @param pagesize
	 *            每页大小
	 */
	private void getMSG(int curpage, String pagesize, String categorynum)
	{
		// Task id 1 marks the first load. Its result returns through case 1 of refreshForNewTask,
		// which builds the list from scratch. curpage is stored as an Integer, and pagesize as the
		// String given.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curpage", curpage);
		map.put("pagesize", pagesize);
		map.put("categorynum", categorynum);
		new Task_GetInfoList(WMH_MSG_detailedView.this, 1, map, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	private void getMoreMSG(int curpage, String pagesize, String categorynum)
	{
		// Same request shape as getMSG but with task id 2, so refreshForNewTask appends to the
		// list instead of replacing it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curpage", curpage);
		map.put("pagesize", pagesize);
		map.put("categorynum", categorynum);
		new Task_GetInfoList(WMH_MSG_detailedView.this, 2, map, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
		// param[0] carries the response text, or the marker "nolocal" when no cached copy exists.
		switch (TaskId)
		{
		case 1:
			if (param[0].toString().equals("nolocal"))
			{
				ToastHelp.showAndroidToastWorning(WMH_MSG_detailedView.this, "本地无此缓存!请联网获取!");
				break;
			}
			String bs = param[0].toString();
			// 根据是否包含UserArea判断是否通信成功
			if (bs.contains("UserArea"))
			{
				// A reply containing UserArea counts as success; the InfoList section is cut out
				// and parsed into RDXDModel objects.
				String respondText = StringHelp.getXMLAttOut(bs, "InfoList");
				gzrdLists = XMLUtil.DomAnalysisCommon(respondText, RDXDModel.class);
				// 数据列表
				listItem = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < gzrdLists.size(); i++)
				{
					map = new HashMap<String, Object>();
					map.put("ItemTitle", gzrdLists.get(i).Title); // 标题
					map.put("UrlName", gzrdLists.get(i).UrlName); // 更多超链接
					listItem.add(map);
				}
				// 生成适配器的Item和动态布局对应
				listItemAdapter = new SimpleAdapter(this, listItem, R.layout.listitem_rdxd, new String[] { "ItemTitle" }, new int[] { R.id.ItemTitle });
				lv.setAdapter(listItemAdapter);
				// 添加选中事件
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> itemAtPosition = (HashMap<String, Object>) lv.getItemAtPosition(arg2);
						Intent intent = new Intent(WMH_MSG_detailedView.this, WMH_NewsDetailView.class);
						intent.putExtra("title", "我的消息");
						// arg2 indexes gzrdLists directly. This holds because listItem is built in
						// the same order, and the footer sits after the last row with its own
						// listener.
						intent.putExtra("infoid", gzrdLists.get(arg2).InfoID);
						intent.putExtra("categorynum", categorynum);
						startActivity(intent);
					}

				});
			}
			else
			{
				ToastHelp.showAndroidToastWorning(WMH_MSG_detailedView.this, "服务器通讯异常！");
			}
			break;
		case 2:
			if (param[0].toString().equals("nolocal"))
			{
				// Rolls back the increment made by the footer tap, so the next tap asks for the
				// same page again. For example, curpage goes from 0 to 1 on the tap, returns to 0
				// here, and the next tap requests page 1 again.
				curpage--;
				ToastHelp.showAndroidToastWorning(WMH_MSG_detailedView.this, "本地无此缓存!请联网获取!");
				break;
			}
			String mbs = param[0].toString();
			// Here success is judged by the presence of Title rather than UserArea, so a reply
			// with no items falls through to the no-more-data toast.
			if (mbs.contains("Title"))
			{
				String moreText = StringHelp.getXMLAttOut(mbs, "InfoList");
				gzrdMoreLists = XMLUtil.DomAnalysisCommon(moreText, RDXDModel.class);
				// 将新加载的数据追加到列表中，然后更新适配器
				for (int i = 0; i < gzrdMoreLists.size(); i++)
				{
					// Appending to gzrdLists and listItem together keeps row positions aligned for
					// the item listener. This branch relies on task 1 having succeeded first,
					// since both lists and the adapter are created only there.
					gzrdLists.add(gzrdMoreLists.get(i));
					map = new HashMap<String, Object>();
					map.put("ItemTitle", gzrdMoreLists.get(i).Title); // 标题
					map.put("UrlName", gzrdMoreLists.get(i).UrlName); // 更多超链接
					listItem.add(map);
				}
				// The existing adapter already wraps listItem, so a change notice is enough to
				// show the new rows.
				listItemAdapter.notifyDataSetChanged(); // 通知数据集发生改变
				// 添加选中事件
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					// Replaces the listener set in case 1 with one that behaves the same way.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> itemAtPosition = (HashMap<String, Object>) lv.getItemAtPosition(arg2);
						Intent intent = new Intent(WMH_MSG_detailedView.this, WMH_NewsDetailView.class);
						intent.putExtra("title", "我的消息");
						intent.putExtra("infoid", gzrdLists.get(arg2).InfoID);
						intent.putExtra("categorynum", categorynum);
						startActivity(intent);
					}

				});
			}
			else
			{
				ToastHelp.showToastCommon(WMH_MSG_detailedView.this, "无更多数据");
			}
			break;
		}
	}

	@Override
	public int getLayoutInt()
	{
		return R.layout.shhp_fwdh_detailedview;
	}

	@Override
	public String setTitle()
	{
		return getString(R.string.bottom_title_yhtg);
	}

	// 网络异常提示
	@Override
	protected void onResume()
	{
		// When the config flag enables it, the check runs on every resume, not only on first
		// creation.
		if (WMHConfig.ischeckNetWork)
		{
			if (!fp.isNetworkConnected())
			{
				final SuperDialog sv = new SuperDialog(WMH_MSG_detailedView.this);
				sv.setPositiveButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Opens the system wireless settings so the user can reconnect; the
						// negative button only closes the dialog.
						Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						WMH_MSG_detailedView.this.startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// Only delegates; taps on this screen's own views are handled by the listeners set in
		// initControls and refreshForNewTask.
		super.onClick(v);
	}

}
