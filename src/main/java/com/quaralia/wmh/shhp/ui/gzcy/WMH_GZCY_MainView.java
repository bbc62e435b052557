/*
 * An activity screen that puts ten login-gated entries (six tiles, four buttons) beside a two-tab
 * list of items that loads page by page. Each entry opens its sub-screen only when the stored
 * "isLogin" value is "1", and otherwise opens the login dialog. initControls wires the listeners
 * and asks Task_GetInfoList for page 0 with task id 1. refreshForNewTask handles each reply by
 * that id: 1 rebuilds the list, and 2, sent by footer clicks, appends a page. curpage, pagesize
 * and categorynum are the shared paging state that the tabs reset and the footer advances.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.RDDetailModel;
import com.quaralia.wmh.shhp.model.RDXDModel;
import com.quaralia.wmh.shhp.task.Task_GetInfoList;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_URLView;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_Login_dialogView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_GZCY_MainView extends SuperView {

	/**
	 * Each of these tiles and the four buttons below is checked by identity in onClick.
	 */
	private RelativeLayout rl_gzjd;
	private RelativeLayout rl_wdzx;
	private RelativeLayout rl_yhtg;
	private RelativeLayout rl_wdgj;
	private RelativeLayout rl_ldxx;
	private RelativeLayout rl_wdxj;
	private Button btn_gzrd, btn_ldrd, btn_sjxx, btn_qzxx, btn_bmldxx,
			btn_zqldxx;

	private ArrayList<HashMap<String, Object>> listItem;// 存放文字、图片信息
	private SimpleAdapter listItemAdapter;// 适配器
	private HashMap<String, Object> map;
	private ListView lv;
	List<RDDetailModel> deLists;
	/**
	 * Row i of listItem must describe element i of gzrdLists, because item clicks read the URL
	 * from gzrdLists by list position, not from the row map.
	 */
	List<RDXDModel> gzrdLists;
	List<RDXDModel> gzrdMoreLists;
	private String rd_url;
	/**
	 * 1 or 2 for the selected tab; initControls only starts a load when it is 1.
	 */
	private int TABINDEX = 1;
	/**
	 * Zero-based page index sent with each request, e.g. 0 on first load, 1 after one footer
	 * click, and back to 0 if that page's reply is "nolocal".
	 */
	private int curpage = 0;
	/**
	 * Kept as a string because it goes into the request map and into the footer label as it is.
	 */
	private String pagesize = "12";
	/**
	 * Category sent with every request; clickTab1 and clickTab2 overwrite it.
	 */
	private String categorynum = "004010002";
	LinearLayout mListFootLayout;
	/**
	 * Only mode 0 makes the footer clickable, and no code here changes the value.
	 */
	int loadMoreMode = 0;
	TextView foot_TextView;

	@Override
	public void initControls() throws Exception {

		rl_gzjd = (RelativeLayout) findViewById(R.id.rl_gzjd);
		rl_gzjd.setOnClickListener(this);
		rl_wdzx = (RelativeLayout) findViewById(R.id.rl_wdzx);
		rl_wdzx.setOnClickListener(this);
		rl_yhtg = (RelativeLayout) findViewById(R.id.rl_yhtg);
		rl_yhtg.setOnClickListener(this);
		rl_wdgj = (RelativeLayout) findViewById(R.id.rl_wdgj);
		rl_wdgj.setOnClickListener(this);
		rl_ldxx = (RelativeLayout) findViewById(R.id.rl_ldxx);
		rl_ldxx.setOnClickListener(this);
		rl_wdxj = (RelativeLayout) findViewById(R.id.rl_wdxj);
		rl_wdxj.setOnClickListener(this);
		btn_sjxx = findBtn(R.id.btn_sjxx);
		btn_sjxx.setOnClickListener(this);
		btn_qzxx = findBtn(R.id.btn_qzxx);
		btn_qzxx.setOnClickListener(this);
		btn_bmldxx = findBtn(R.id.btn_bmldxx);
		btn_bmldxx.setOnClickListener(this);
		btn_zqldxx = findBtn(R.id.btn_zqldxx);
		btn_zqldxx.setOnClickListener(this);

		btn_gzrd = findBtn(R.id.frame_btn_gzrd);
		btn_ldrd = findBtn(R.id.frame_btn_ldrd);
		// Clearing the second tab's background leaves the first tab drawn as the selected one.
		btn_ldrd.setBackgroundDrawable(null);
		btn_gzrd.setText(getString(R.string.gzcy_tab4_name));
		btn_gzrd.setOnClickListener(this);
		btn_ldrd.setText(getString(R.string.gzcy_tab5_name));
		btn_ldrd.setOnClickListener(this);

		// Shows the top-right button and sends it to the settings screen; superOnResume sets its
		// look and text.
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WMH_GZCY_MainView.this,
						WMH_SettingView.class));

			}
		});

		lv = findListView(R.id.lv_xjxd);
		// Inflated with no parent and attachToRoot false, so the view is left for the ListView to
		// take as its footer.
		mListFootLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView) mListFootLayout
				.findViewById(R.id.tvFooterMore);
		// The load-more label is formatted with pagesize, e.g. "12".
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		if (loadMoreMode == 0) {
			mListFootLayout.setClickable(true);
			mListFootLayout.setOnClickListener(this);
		}
		if (TABINDEX == 1) {
			// Disabling the active tab stops a second click from reloading the same tab.
			btn_gzrd.setEnabled(false);
			getGZRD(curpage, pagesize, categorynum);
			lv.addFooterView(mListFootLayout);
		}

	}

	/**
	 * Differs from getMoreGZRD only in task id 1, which makes refreshForNewTask build a fresh list
	 * and adapter instead of appending.
	 */
	private void getGZRD(int curpage, String pagesize, String categorynum) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curpage", curpage);
		map.put("pagesize", pagesize);
		map.put("categorynum", categorynum);
		new Task_GetInfoList(WMH_GZCY_MainView.this, 1, map,
				"正在初始化数据...", NewTask.ProgressMiddle);
	}

	private void getMoreGZRD(int curpage, String pagesize, String categorynum) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("curpage", curpage);
		map.put("pagesize", pagesize);
		map.put("categorynum", categorynum);
		new Task_GetInfoList(WMH_GZCY_MainView.this, 2, map,
				"正在初始化数据...", NewTask.ProgressMiddle);
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// "nolocal" is the reply handled as no cached data; the list is left as it was.
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(WMH_GZCY_MainView.this,
						"本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// A reply without "UserArea" counts as a server error; with it, the "InfoList"
				// section is parsed into RDXDModel items.
				if (bs.contains("UserArea")) {
					gzrdLists = (List<RDXDModel>) XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "InfoList"),
							RDXDModel.class);
					// A new list and adapter replace the old ones, so a tab switch drops every
					// earlier page and row.
					listItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < gzrdLists.size(); i++) {
						map = new HashMap<String, Object>();
						map.put("ItemTitle", gzrdLists.get(i).Title);
						map.put("UrlName", gzrdLists.get(i).UrlName);
						listItem.add(map);
					}
					listItemAdapter = new SimpleAdapter(this, listItem,
							R.layout.listitem_rdxd,
							new String[] { "ItemTitle" }, new int[] {
									R.id.ItemTitle });

					lv.setAdapter(listItemAdapter);
					lv.setOnItemClickListener(new RdItemClickListener());

				} else {
					ToastHelp.showAndroidToastWorning(WMH_GZCY_MainView.this,
							"服务器通讯异常！");
				}
			}
			break;
		case 2:
			if (param[0].toString().equals("nolocal")) {
				// Undoes the footer's increment, so the next click asks for the same page again.
				curpage--;
				ToastHelp.showAndroidToastWorning(WMH_GZCY_MainView.this,
						"本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// At least one "Title" means the page has items. A bare "InfoList" means an empty
				// page, and any other reply shows nothing. curpage stays advanced unless the reply
				// has neither.
				if (bs.contains("Title")) {
					gzrdMoreLists = (List<RDXDModel>) XMLUtil
							.DomAnalysisCommon(StringHelp.getXMLAttOut(bs,
									"InfoList"), RDXDModel.class);
					for (int i = 0; i < gzrdMoreLists.size(); i++) {
						// gzrdLists and listItem grow in the same order, which keeps their
						// positions aligned; this relies on case 1 having built both lists and the
						// adapter first.
						gzrdLists.add(gzrdMoreLists.get(i));
						map = new HashMap<String, Object>();
						map.put("ItemTitle", gzrdMoreLists.get(i).Title);
						map.put("UrlName", gzrdMoreLists.get(i).UrlName);
						listItem.add(map);

					}
					// The existing adapter still holds listItem, so notifying it shows the
					// appended rows without a new adapter.
					listItemAdapter.notifyDataSetChanged();
				} else if (bs.contains("InfoList")) {
					ToastHelp.showAndroidToastWorning(WMH_GZCY_MainView.this,
							"暂无数据！");
				} else {
					curpage--;
				}
			}
			break;
		}
	}

	/**
	 * Opens the item's URL in WMH_URLView, passing a fixed title and the URL as "title" and "url"
	 * extras.
	 */
	class RdItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HashMap<String, String> map = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			// The position indexes gzrdLists directly, which works only while it stays parallel to
			// the adapter rows.
			rd_url = gzrdLists.get(position).UrlName;
			Intent intent = new Intent(WMH_GZCY_MainView.this,
					WMH_URLView.class);
			intent.putExtra("title", "选登热点");
			intent.putExtra("url", rd_url);
			WMH_GZCY_MainView.this.startActivity(intent);
		}

	}

	/**
	 * Hands the item's URL to whatever app handles an ACTION_VIEW intent for it; it is not set on
	 * the list anywhere in this class.
	 */
	class RdBrowserClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HashMap<String, String> map = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			rd_url = gzrdLists.get(position).UrlName;
			Uri uri = Uri.parse(rd_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			WMH_GZCY_MainView.this.startActivity(intent);
		}
	}

	@Override
	public int getLayoutInt() {
		// Also stores the screen size in screenwidth and screenheight; a width of 720 pixels or
		// more picks the second layout, e.g. 720x1280 gives wmh_gzcy_mainview2 and 480x800 gives
		// wmh_gzcy_mainview.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		LogHelp.LogI("手机屏幕分辨率为:" + dm.widthPixels + "*" + dm.heightPixels);
		if (dm.widthPixels >= 720) {
			return R.layout.wmh_gzcy_mainview2;
		}
		return R.layout.wmh_gzcy_mainview;
	}

	@Override
	public String setTitle() {

		return getString(R.string.bottom_title_gzcy);
	}

	@Override
	protected void onResume() {
		// When WMHConfig.ischeckNetWork is on and isNetworkConnected returns false, a dialog
		// offers the wireless settings before the normal resume runs.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			@SuppressWarnings("resource")
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到设置界面
					Intent wifiSettingsIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}

	/**
	 * 打开登录窗
	 */
	private void checkLogin(Activity con) {
		Intent it = new Intent(this, WMH_Login_dialogView.class);
		startActivity(it);
	}

	private void clickTab1() {
		Log.i("andli", "公众监督热点: " + categorynum);
		// Resets paging and category, then reloads with task id 1 so the list is rebuilt for this
		// tab; the log prints the category from before the switch.
		TABINDEX = 1;
		curpage = 0;
		pagesize = "12";
		categorynum = "004010002";
		getGZRD(curpage, pagesize, categorynum);

	}

	private void clickTab2() {
		Log.i("andli", "领导信箱热点: " + categorynum);
		TABINDEX = 2;
		curpage = 0;
		pagesize = "12";
		categorynum = "004010001";
		getGZRD(curpage, pagesize, categorynum);
	}

	@Override
	public void onClick(View v) {
		if (v == rl_gzjd) {
			// Only the exact stored value "1" counts as logged in; any other value opens the login
			// dialog instead.
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_gzjdView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == rl_wdzx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_wdzxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == rl_yhtg) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_yhtgView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == rl_wdgj) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_wdgjView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == rl_ldxx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_ldxxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == rl_wdxj) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_wdxjView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == btn_sjxx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_sjxxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == btn_qzxx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_qzxxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == btn_bmldxx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_bmldxxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == btn_zqldxx) {
			if (DBHelp.getConfigValue(this, "isLogin").equals("1")) {
				startActivity(new Intent(this, WMH_GZCY_zqldxxView.class));
			} else {
				checkLogin(this);
			}
		} else if (v == mListFootLayout) {
			// Advances the page before requesting it; refreshForNewTask lowers curpage again when
			// the reply is "nolocal" or holds neither "Title" nor "InfoList".
			curpage++;
			getMoreGZRD(curpage, pagesize, categorynum);
		} else {

			// Views not matched above arrive here; each tab is selected (disabled, background set,
			// list reloaded) if it is v, and deselected otherwise.
			if (v == btn_gzrd) {
				btn_gzrd.setEnabled(false);
				btn_gzrd.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				clickTab1();
			} else {
				btn_gzrd.setBackgroundDrawable(null);
				btn_gzrd.setEnabled(true);
			}
			if (v == btn_ldrd) {
				btn_ldrd.setEnabled(false);
				btn_ldrd.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				clickTab2();
			} else {
				btn_ldrd.setEnabled(true);
				btn_ldrd.setBackgroundDrawable(null);
			}
			// Lets SuperView handle the click after the tab states are updated.
			super.onClick(v);
		}

	}

	@Override
	public void superOnResume() {
		// Gives the shared top-right button the settings look and text on this screen before the
		// base resume logic runs.
		top_right_bt.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setText("设置");
		super.superOnResume();
	}

}
