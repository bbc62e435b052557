/*
 * Drives a news screen: a bar of category tabs above a pull-to-refresh list, with a rotating
 * focus-image header shown for one tab. Tab clicks, pull-to-refresh, the list footer and the retry
 * panel all set curpage and loadType and call getNewsListData or getDynNewsListData. Those create
 * tasks with id 1, which refreshForNewTask routes to refreshNewsListView; that method uses
 * loadType to decide whether to replace or append rows. Dynamic category tabs are fetched with
 * task id 2, checked against the followed set saved in the dyCate_info preferences, and rebuilt by
 * updateDataAndUI. Head news and its images arrive through refreshUI, which fills four focus
 * slots, while a background thread advances the gallery every five seconds until paused is set.
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.shhp.model.DynCateList;
import com.quaralia.wmh.shhp.model.HeadNewsInfo;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.model.XMLModel;
import com.quaralia.wmh.shhp.task.Task_GetDynNewsList;
import com.quaralia.wmh.shhp.task.Task_GetNewsList;
import com.quaralia.wmh.shhp.ui.adp.NewsAdp;
import com.quaralia.wmh.shhp.ui.main.model.Info_UpfilesModel;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.video.VideoViewActivity;
import com.quaralia.wmh.shhp.ui.xwzx.focus.FocusImgView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.widget.PullToRefreshListView;

import frame4.EpointActivityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The active tab is marked by being the one disabled child of xwzx_bar_ll. updateActivePage and
 * refreshNewsListView both find it that way.
 */
@SuppressLint({ "HandlerLeak", "CommitPrefEdits" })
public class WMH_NewsView extends SuperView implements EpointActivityBase {

	
	Button btn_bmdt, btn_zqdt, btn_zwhd, btn_qzf,btn_tsxw;
	ImageView btn_tjdt;
	LinearLayout xwzx_bar_ll;
	// Static, so the rows are shared by every instance of this screen. getMapData appends to it
	// and returns this same list, and the first-page and refresh paths clear it before refilling.
	public static  List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	// Zero-based page index sent as curpage. It is reset to 0 on every tab change, retry or
	// refresh and increased by one on each footer click. loadType is set beside it on each path
	// because refreshNewsListView reads it.
	int curpage = 0;
	int lastItem;
	LinearLayout mListFootLayout;//底部加载栏
	
	TextView foot_TextView;//加载标题
	int loadType = -1;//0-加载第一页；大于0-加载更多数据；-1-下拉刷新数据
	LinearLayout networkLayout;//网络故障提示
	//加载更多模式：0-点击底部栏加载
	int loadMoreMode = 0;
	// Category number of the tab that is showing. Footer, retry and pull-to-refresh reload this
	// value, and item clicks pass it to the next screen.
	String currentModuel = hpywCategoryNum0;
	NewsAdp dataAdp;
	// 焦点图
	RelativeLayout focusimgLayout;
	View headview;
	LayoutInflater inflater;
	String infoguid;
	public static String[] imgids;
	Bitmap[] titleimgs;
	List<XMLModel> xmlLists;

	// 动态加栏目模块
	int dyCount;
	// Full list of dynamic categories from the last id 2 reply. Entries whose isCheck is set are
	// the ones the user follows.
	ArrayList<DynCateList> list;
	// Followed dynamic categories, restored from dyCate_info at start and replaced when the dialog
	// is confirmed. It is null when nothing is followed.
	ArrayList<DynCateList> myList = null;
	// Set when saved categories exist at start, so the next id 2 reply rebuilds their tabs quietly
	// instead of opening the selection dialog. It is cleared when that reply is handled.
	boolean doFIRST = false;
	
	// 定义控件：
	ListView mListView;
		
	/**
	 * 界面销毁时置为true，停止焦点图自循环
	 */
	boolean paused = false;

	// Created with the screen, so it runs on the screen's thread. The rotation thread posts what 2
	// with the target index in arg1 here instead of touching the gallery itself.
	Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages other than what 2, or messages that arrive before a gallery exists, are
			// ignored.
			if (msg.what == 2 && FocusImgView.mFocusImgGallery != null) {
				int index = msg.arg1;
				FocusImgView.mFocusImgGallery.setSelection(index);
			}
		}
		
	};

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_newsview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_xwzx);
	}

	@Override
	public void initControls() throws Exception {

		// Number of fixed buttons at the start of the bar. Children from this index onward are
		// dynamic category buttons.
		dyCount = Integer.parseInt(getString(R.string.staticcategorycount));

		btn_bmdt = (Button) findViewById(R.id.btn_bmdt);
		btn_zqdt = (Button) findViewById(R.id.btn_zqdt);
		btn_zwhd = (Button) findViewById(R.id.btn_zwhd);
		btn_qzf = (Button) findViewById(R.id.btn_qzf);
		btn_tsxw=(Button)findViewById(R.id.btn_tsxw);
		btn_tjdt=(ImageView)findViewById(R.id.btn_tjdt);

		xwzx_bar_ll = (LinearLayout) findViewById(R.id.xwzx_bar_ll);

		// Each tab handler follows the same order. It clears every button's background, enables it
		// and turns its text black. Then it marks this button white, disabled and highlighted,
		// shows or hides the focus header, and requests page 0 of its category.
		btn_bmdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新页码状态
				for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
					xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
					xwzx_bar_ll.getChildAt(i).setEnabled(true);
					((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
				}
				btn_bmdt.setTextColor(Color.WHITE);
				btn_bmdt.setEnabled(false);
				btn_bmdt.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				
				// Only the hpywCategoryNum0 tab shows the focus image header.
				focusimgLayout.setVisibility(View.GONE);
				curpage = 0;
				currentModuel = hpywCategoryNum1;
				getNewsListData(curpage, hpywCategoryNum1);
				loadType = curpage;

			}
		});

		btn_zqdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新页码状态
				for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
					xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
					xwzx_bar_ll.getChildAt(i).setEnabled(true);
					((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
				}
				btn_zqdt.setTextColor(Color.WHITE);
				btn_zqdt.setEnabled(false);
				btn_zqdt.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				
				focusimgLayout.setVisibility(View.GONE);
				curpage = 0;
				currentModuel = hpywCategoryNum2;
				getNewsListData(curpage, hpywCategoryNum2);
				loadType = curpage;

			}

		});

		btn_zwhd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新页码状态
				for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
					xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
					xwzx_bar_ll.getChildAt(i).setEnabled(true);
					((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
				}
				btn_zwhd.setTextColor(Color.WHITE);
				btn_zwhd.setEnabled(false);
				btn_zwhd.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				
				focusimgLayout.setVisibility(View.VISIBLE);
				curpage = 0;
				currentModuel = hpywCategoryNum0;
				getNewsListData(curpage, hpywCategoryNum0);
				loadType = curpage;

			}

		});

		btn_qzf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新页码状态
				for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
					xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
					xwzx_bar_ll.getChildAt(i).setEnabled(true);
					((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
				}
				btn_qzf.setTextColor(Color.WHITE);
				btn_qzf.setEnabled(false);
				btn_qzf.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				
				focusimgLayout.setVisibility(View.GONE);
				curpage = 0;
				currentModuel = qzfCategoryNum;
				getNewsListData(curpage, qzfCategoryNum);
				loadType = curpage;

			}

		});

		btn_tsxw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更新页码状态
				for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
					xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
					xwzx_bar_ll.getChildAt(i).setEnabled(true);
					((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
				}
				btn_tsxw.setTextColor(Color.WHITE);
				btn_tsxw.setEnabled(false);
				btn_tsxw.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				
				focusimgLayout.setVisibility(View.GONE);
				curpage = 0;
				currentModuel = tsxwCategoryNum;
				getNewsListData(curpage, tsxwCategoryNum);
				loadType = curpage;

			}

		});
		btn_tjdt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = null;
				// Sends a null parameter map. The id 2 reply is handled in refreshForNewTask, and
				// when doFIRST is false it ends by opening the selection dialog.
				new Task_GetDynCategory(WMH_NewsView.this, 2, params, null, NewTask.ProgressMiddle);
				
			}
		});

		// The header is inflated before initListView so that it can be attached to the list there.
		inflater = LayoutInflater.from(this);
		headview = View.inflate(this, R.layout.shhp_hpyw_listview_headview,
				null);
		focusimgLayout = (RelativeLayout) headview
				.findViewById(R.id.layout_content);
		
		// 初始化Listview
		initListView();

		// 添加数据
		getFocusImg();

		// 初始获取要展示信息列表根据用户上次选择来的
		// 根据查询的不同类型更新下按钮的状态
		if (DBHelp.getConfigValue(this, "btnType").equals("1")) {
			// The saved btnType picks the starting tab: 1 for the hpywCategoryNum0 tab, 2 for qzf,
			// 3 for hpywCategoryNum1, 4 for hpywCategoryNum2 and 5 for tsxw. Any other value loads
			// nothing here and leaves currentModuel at its initial hpywCategoryNum0.
			btn_zwhd.setEnabled(false);
			
			btn_zqdt.setBackgroundDrawable(null);
			btn_bmdt.setBackgroundDrawable(null);
			btn_tsxw.setBackgroundDrawable(null);
			btn_qzf.setBackgroundDrawable(null);
			
			currentModuel = hpywCategoryNum0;
			getNewsListData(0, hpywCategoryNum0);
		} else if (DBHelp.getConfigValue(this, "btnType").equals("2")) {
			btn_qzf.setEnabled(false);
			
			btn_bmdt.setBackgroundDrawable(null);
			btn_zqdt.setBackgroundDrawable(null);
			btn_zwhd.setBackgroundDrawable(null);
			btn_tsxw.setBackgroundDrawable(null);
			
			focusimgLayout.setVisibility(View.GONE);
			currentModuel = qzfCategoryNum;
			getNewsListData(0, qzfCategoryNum);
		} else if (DBHelp.getConfigValue(this, "btnType").equals("3")) {
			btn_bmdt.setEnabled(false);
			
			btn_zqdt.setBackgroundDrawable(null);
			btn_zwhd.setBackgroundDrawable(null);
			btn_tsxw.setBackgroundDrawable(null);
			btn_qzf.setBackgroundDrawable(null);
			
			focusimgLayout.setVisibility(View.GONE);
			currentModuel = hpywCategoryNum1;
			getNewsListData(0, hpywCategoryNum1);
		} else if (DBHelp.getConfigValue(this, "btnType").equals("4")) {
			btn_zqdt.setEnabled(false);
			
			btn_bmdt.setBackgroundDrawable(null);
			btn_zwhd.setBackgroundDrawable(null);
			btn_tsxw.setBackgroundDrawable(null);
			btn_qzf.setBackgroundDrawable(null);
			
			focusimgLayout.setVisibility(View.GONE);
			currentModuel = hpywCategoryNum2;
			getNewsListData(0, hpywCategoryNum2);
		}else if (DBHelp.getConfigValue(this, "btnType").equals("5")) {
			btn_tsxw.setEnabled(false);
			
			btn_bmdt.setBackgroundDrawable(null);
			btn_zqdt.setBackgroundDrawable(null);
			btn_zwhd.setBackgroundDrawable(null);
			btn_qzf.setBackgroundDrawable(null);
			
			focusimgLayout.setVisibility(View.GONE);
			currentModuel = tsxwCategoryNum;
			getNewsListData(0, tsxwCategoryNum);
		}
		// 加载类型
		loadType = curpage;
		
		networkLayout = (LinearLayout)findViewById(R.id.netfailedlayout);
		networkLayout.setClickable(true);
		networkLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry reloads page 0 of the active tab.
				curpage = 0;
				getNewsListData(curpage, currentModuel);
				loadType = curpage;
			}
		});
		
		//显示设置按钮
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WMH_NewsView.this , WMH_SettingView.class));	
			}
		});
		
		// 读取存储动态信息-动态加栏目
		SharedPreferences sp = getSharedPreferences("dyCate_info", 0);

		// Followed categories are saved as a size plus indexed keys; for example, size 2 gives
		// cateName0, cateNum0, cateName1 and cateNum1. A missing or zero size leaves myList null.
		int size = sp.getInt("size", 0);
		if (size > 0){
			myList = new ArrayList<DynCateList>();
			for (int i = 0; i < size; i++) {
				String cateName = sp.getString("cateName" + i, "");
				String cateNum = sp.getString("cateNum" + i, "");
				DynCateList myData = new DynCateList();
				myData.CateName = cateName;
				myData.CateNum = cateNum;
				myList.add(myData);
			}
		
		    // The category request checks the saved set against what the server still offers
		    // before any tabs are built.
		    doFIRST = true;
			new Task_GetDynCategory(WMH_NewsView.this, 2, null, null, NewTask.ProgressMiddle);

		}
		
		ShowUpdate(this);
		
		/**
		 * 焦点图自循环
		 */
		startCirclePicThread();

	}

	// Starts a plain thread that loops until paused is true. Every 5000 ms it reads
	// FocusImgView.selectIndex, adds one and wraps at four. For example, index 3 becomes 4 % 4 =
	// 0, so the rotation returns to the first image.
	private void startCirclePicThread() {
		new Thread(){

			public void run() {
				// superOnDestroy sets paused to true, which ends the loop after the current sleep.
				while(!paused) {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int index = FocusImgView.selectIndex;
					index++;
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = index%4;
					myhandler.sendMessage(msg);
				}

			}
			
		}.start();
	}
	
	// Checks for a newer client only when the mainviewCheckClientUptate property equals "1". The
	// network call runs on a new thread. Any dialog is posted through a Handler made here on the
	// calling thread, because the worker thread cannot show UI itself.
	private void ShowUpdate(SuperView con) {
		final SuperView con1 = con;
		final Handler handler = new Handler();
		String chenk_update = PropertiesHelp.getProperty(con,"mainviewCheckClientUptate");
		 
		if (chenk_update.equals("1")) {
		
			new Thread() {
				@Override
				public void run() {

					try {

						String url = con1.getString(R.string.url_update_xml);
						String bs = HttpHelp.getHttpBackNoZipNoCheck(url);
					
                        // A reply containing "connection timed out" skips the check without any
                        // message.
                        if (!bs.contains("connection timed out")){	
						    String versionStr =StringHelp.getXMLAtt(bs,"version");
						    final String name =StringHelp.getXMLAtt(bs,"name");
						    // Both versions go through FrameMethod.versionToInteger, and the
						    // prompt appears only when the remote number is strictly greater.
						    int remoteversion = FrameMethod.versionToInteger(versionStr);
						    int localversion = FrameMethod.versionToInteger(con1.getString(R.string.version));
						    // For example, name app and version 2.1 give app_V2.1.apk in the
						    // message.
						    final  String fullfilename = name + "_V" + versionStr + ".apk";
						    StringHelp.getXMLAtt(bs,"clientname");
						    String  updateinfo = StringHelp.getXMLAtt(bs,"updateinfo");
							String msg = "\n检测到可用的升级软件" + fullfilename + "，是否立即更新？";
		                	// A non-empty updateinfo attribute is appended on its own line.
		                	if (updateinfo.length()>0)
		                	{
		                		msg = msg + "\n" + updateinfo;
		                	}
							final String  fmsg = msg;

							if (remoteversion > localversion) {
								
								handler.post(new Runnable() {
									public void run() {
										AlertHelp.ShowAlert(con1, fmsg,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Confirming opens the update APK address with
														// ACTION_VIEW, leaving the download to whichever app
														// handles that URI.
														String  url = con1.getString(R.string.url_update_apk);
														Uri uri = Uri.parse(url);
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(intent);
													}
												});
									}
								});
								
							}else{
								handler.post(new Runnable() {
									public void run() {
										    System.out.println("无软件更新");									    
									 }
								});

							}
							
						}
										
					} catch (Exception e) {
						// Any failure in fetching or parsing is logged, and no prompt is shown.
						LogHelp.Log2SDErr(e);
					}

				}
			}.start();
		  
		}
		
	}

	// Shows every dynamic category in list in a dialog backed by DynCateAdapter. Confirming the
	// dialog runs AlterClickListen.
	@SuppressLint("NewApi")
	protected void actionAlertDialog() {
		// 得到自定义对话框
		View DialogView = inflater.inflate(R.layout.xwzx_alert_listview,
				(ViewGroup) findViewById(R.id.layout_myview));
		ListView myListView = (ListView) DialogView
				.findViewById(R.id.mylistview);
		DynCateAdapter adapter = new DynCateAdapter(this, list);
		myListView.setAdapter(adapter);

		// 创建对话框
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);

		ad1.setPositiveButton("确定", new AlterClickListen());
		
		AlertDialog alertDialog = ad1.create();
		alertDialog.setView(DialogView, 0, 0, 0, 0);
		alertDialog.show();
	}
	
	// Rebuilds myList from the entries whose isCheck is set. It then saves and redraws the dynamic
	// tabs, and reselects a tab if the active one is gone.
	class AlterClickListen implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which) {   
			
			myList = new ArrayList<DynCateList>();
			for (DynCateList myData : list) {
				if (myData.isCheck) {
					myList.add(myData);
				}
			}
			
			updateDataAndUI();
			updateActivePage();
		}
	}

	// The active tab is the one disabled button. If every child is enabled, no tab is active, as
	// happens when the active dynamic tab has just been removed. In that case the screen falls
	// back to the hpywCategoryNum0 tab with its focus header and page 0.
	private void updateActivePage() {
		int j=0;

		for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
			if (xwzx_bar_ll.getChildAt(i).isEnabled()) {
				j++;
			}
		}
		
		if (j == xwzx_bar_ll.getChildCount()) {
			for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
				xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
				xwzx_bar_ll.getChildAt(i).setEnabled(true);
				((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
			}
			
			btn_zwhd.setEnabled(false);
			btn_zwhd.setTextColor(Color.WHITE);
			btn_zwhd.setBackgroundResource(R.drawable.shhp_tab_button_bg);
			
			focusimgLayout.setVisibility(View.VISIBLE);
			curpage = 0;
			currentModuel = hpywCategoryNum0;
			getNewsListData(curpage, hpywCategoryNum0);
			// 加载类型
			loadType = curpage;
		}
		

		
	}
	
	// Saves myList to dyCate_info, then renames or adds one bar button per followed category.
	// Finally it removes dynamic buttons whose tag no longer matches any followed CateNum. Buttons
	// are matched by their tag, which holds CateNum.
	private void updateDataAndUI() {
		// 存储动态信息到SharedPreferences中
		SharedPreferences dyCateInfo = getSharedPreferences("dyCate_info", 0);

		Editor editor = dyCateInfo.edit();

		// clear drops keys left by an earlier, longer list, so stale cateName and cateNum entries
		// cannot remain.
		editor.clear();
		editor.putInt("size", myList.size());
		int index = 0;

		for (DynCateList myData : myList) {
			
			editor.putString("cateName" + index, myData.CateName);
			editor.putString("cateNum" + index, myData.CateNum);
			index++;

			// k ends equal to the child count only when no dynamic button has this CateNum. For
			// example, with dyCount 5, 7 children and no match, k goes 5, 6, 7, and a new button
			// is added.
			int k=dyCount;
			for (int i = dyCount; i < xwzx_bar_ll.getChildCount(); i++) {
			
				if (((Button)xwzx_bar_ll.getChildAt(i)).getTag().equals(myData.CateNum)) {
					((Button)xwzx_bar_ll.getChildAt(i)).setText(myData.CateName);
					break;
				}
			    k++;
			}
			
		      if (k == xwzx_bar_ll.getChildCount()) {
		      	
		      	final DynCateList dynCateList = myData;
		      	final Button newButton= new Button(this);
			    // 动态生成栏目按钮的布局参数
			    float scale = this.getResources().getDisplayMetrics().density;
			    // Height is 28 dp converted to pixels and rounded. At density 2.0, 28 * 2 + 0.5 =
			    // 56.5 truncates to 56. The left margin is 2 dp, which is 4 px at that density.
			    int px_height = (int) (28 * scale + 0.5f);
			    
			    LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, px_height);
			    layoutPar.setMargins((int)(2 * scale + 0.5f), 0, 0, 0);
				
				newButton.setBackgroundDrawable(null);
				newButton.setTextSize(17.0f);
				newButton.setPadding(0, 0, 0, 0);
				String tmpCateName = dynCateList.CateName.trim();
				// Names of two or three characters get an ideographic space on each side, which
				// widens short tabs.
				if (tmpCateName.length() == 2 || tmpCateName.length() == 3) {
					tmpCateName = "\u3000" +tmpCateName+"\u3000";
				}
				newButton.setText(tmpCateName);
				newButton.setTag(dynCateList.CateNum);
				// Dynamic tabs mark themselves active like the fixed ones, but they load through
				// getDynNewsListData and never show the focus header.
				newButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 更新页码状态
						for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
							xwzx_bar_ll.getChildAt(i).setBackgroundDrawable(null);
							xwzx_bar_ll.getChildAt(i).setEnabled(true);
							((Button)xwzx_bar_ll.getChildAt(i)).setTextColor(Color.BLACK);
						}
						newButton.setTextColor(Color.WHITE);
						newButton.setEnabled(false);
						newButton.setBackgroundResource(R.drawable.shhp_tab_button_bg);
						
						focusimgLayout.setVisibility(View.GONE);
						curpage = 0;
						currentModuel = dynCateList.CateNum;
						getDynNewsListData(curpage, dynCateList.CateNum);
						loadType = curpage;
					}
				});
				xwzx_bar_ll.addView(newButton, layoutPar);
		      }
		}

    
		// commit writes the whole batch of edits at once, after the loop.
		editor.commit();
		/** -------------- 删除关闭的动态栏目--------------- */
		List<String> delList = new ArrayList<String>();
		
		// tag counts mismatches. Reaching myList.size() means no followed category owns this
		// button, so its CateNum is queued for removal.
		for (int i = dyCount; i < xwzx_bar_ll.getChildCount(); i++) {
		     int tag = 0;
			for (int j = 0; j < myList.size(); j++) {
				
				if (xwzx_bar_ll.getChildAt(i).getTag().toString().equals(myList.get(j).CateNum)) {
					((Button)xwzx_bar_ll.getChildAt(i)).setText(myList.get(j).CateName);
					break;
				}
				tag ++;
			}
			
			if (tag == myList.size()) {
				delList.add(xwzx_bar_ll.getChildAt(i).getTag().toString());
			}
			
		}
		
		// Removal happens in a second pass so the scan above is not shifted by removing children
		// while indexing them. Each queued tag removes its first matching button from the
		// fixed-button count onward.
		for (String str : delList) {
			for (int i = Integer.parseInt(getString(R.string.staticcategorycount)); i < xwzx_bar_ll.getChildCount(); i++) {
				if (str.equals(xwzx_bar_ll.getChildAt(i).getTag().toString())) {
				   xwzx_bar_ll.removeViewAt(i);
				   break;
				}
			}
							
		}
		/** -----------**删除逻辑结束**----------------- */
	
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {

		mListView = (ListView) findViewById(R.id.categorylist);
		mListView.setOnItemClickListener(this);
		// The header must be added before the list gets an adapter, which first happens in
		// refreshNewsListView.
		mListView.addHeaderView(headview); // 将焦点图区域加到ListView的Header中

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListFootLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView)mListFootLayout.findViewById(R.id.tvFooterMore);
		// The footer text is formatted with pagesize. The footer itself is attached only once a
		// full page has arrived.
		foot_TextView.setText(getString(R.string.listview_loadmore, pagesize));
		if(loadMoreMode == 0){
			mListFootLayout.setClickable(true);
			mListFootLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {	
					// Each footer click asks for the next page of the active category.
					// refreshNewsListView appends that page because loadType is then above 0.
					curpage = curpage + 1;
					getNewsListData(curpage, currentModuel);
					loadType = curpage;
				}
			});
		}

		// 注册下拉刷新和列表项点击事件
		registerListViewEvent();

	}
	
	/**
	 * 注册下拉刷新和列表项点击事件
	 */
	private void registerListViewEvent() {
		
		((PullToRefreshListView) mListView)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh uses loadType -1, which makes refreshNewsListView
						// replace the list and end the refresh animation.
						curpage = 0;
						getNewsListData(0, currentModuel);
						loadType = -1;
					}
				});

		((PullToRefreshListView) mListView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent = new Intent();
						// Items in the tsxw category open the video screen; all other items open
						// the news detail screen.
						if (getString(R.string.tsxwCategoryNum).equals(currentModuel)) {
							intent.setClass(WMH_NewsView.this, VideoViewActivity.class);
							intent.putExtra("categorynum", currentModuel);
						}else {
						intent.setClass(WMH_NewsView.this, WMH_NewsDetailView.class);
						}
						intent.putExtra("pagetype", "");
						// The code treats the first two positions as non-news rows, so position 2
						// maps to newsDataLists index 0.
						intent.putExtra("infoid", newsDataLists.get((position - 2)).InfoID);
						intent.putExtra("categorynum", currentModuel);
						LogHelp.LogI(newsDataLists.get((position - 2)).InfoID+";"+currentModuel);
						startActivity(intent);
					}
				});
	} 

	@Override
	public void refresh(Object... param) throws Exception {

	}

	//接受异步调用参数
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

		// An empty first parameter ends the call with no effect for either task id. Id 1 carries
		// list XML for refreshNewsListView, and id 2 carries dynamic category XML.
		if (!param[0].toString().equals("")) {
			
			switch (TaskId)//根据不同AsyncTask的id来分别处理
			{  case 1://获取信息列表
	            refreshNewsListView(param[0].toString());
				break;
				
			   case 2:
		    	    String flag=param[0].toString();//返回数据
		    	    // nolocal means no cached copy was available while offline.
		    	    if (flag.equals("nolocal")) {
						
		    	    	ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
		    	    	
		    	    } else {
		    	    	
		    	    	flag = param[0].toString();
		    	    	
		    	    	if (flag.contains("Status") && StringHelp.getXMLAtt(flag, "Status").equals("True")) {
		    					
		    					list = XMLUtil.DomAnalysisCommon(
		    							StringHelp.getXMLAttOut(flag, "CateList"), DynCateList.class);

		    					// 根据我的存储list自动选择好我关注的动态栏目
		    					if (list == null || list.size() < 1) {
		    						// An empty category list clears the saved set. It also removes
		    						// every button from dyCount onward, walking backwards so the
		    						// indexes stay valid, and then reselects a tab if needed.
		    						ToastHelp.showToast(this, "暂无动态栏目！");
		    						myList = null;
		    						// 清空存储的动态信息
		    						SharedPreferences dyCateInfo = getSharedPreferences("dyCate_info", 0);

		    						Editor editor = dyCateInfo.edit();
		    						editor.clear();
		    						editor.commit();
		    						
		    						// 页面显示
		    						for (int i = xwzx_bar_ll.getChildCount() - 1; i >= dyCount; i--) {
		    							 xwzx_bar_ll.removeViewAt(i);
		    						 }
		    						updateActivePage();
		    						return;
		    					}

		    					List<String> delList = new ArrayList<String>();
                                 
		    					// Each followed entry is looked up in the fresh list. A match sets
		    					// isCheck for the dialog and takes the server's current name. If
		    					// tag reaches list.size(), no match was found, and the entry is
		    					// queued for deletion.
		    					if (myList != null && myList.size() > 0) {

		    						for (DynCateList dycl : myList) {
		    							int tag = 0;
		    							
		    							for (DynCateList allDycl : list) {
		    								
		    								if (dycl.CateNum.equals(allDycl.CateNum)) {
		    									allDycl.isCheck = true;
		    									dycl.CateName = allDycl.CateName;
		    									break;
		    								}		  
		    								
		    								tag++;
		    							}

		    							if (tag == list.size()) {
		    								delList.add(dycl.CateNum);
		    							}
		    						}
		    						
		    						// 删除已关闭的我关注的
		    						for (String str : delList) {
		    							// Deletion runs after the scan so that myList is not
		    							// changed while it is being iterated.
		    							for ( int i = 0; i < myList.size(); i++) {
		    								if (myList.get(i).CateNum.equals(str)) {
		    									myList.remove(i);
		    									break;
		    								}
		    							}
		    						}
				
		    					}
		    					
		    					// 针对第一次处理--恢复动态栏目
		    					if (doFIRST) {
									// The first reply after start only restores the saved tabs.
									// Later replies come from the bar's add button and open the
									// dialog.
									doFIRST = false;
									if (myList != null && myList.size() > 0) {
										updateDataAndUI();
									}

								} else {
									actionAlertDialog();
								}

		    			} else {
		    				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(flag, "Description"));
		    			}

		    	     }
		    	    
            }
	}
			
}
	
	// Model rows for the shown list, kept in step with mData so that item clicks can read InfoID
	// by position.
	List<NewsList>  newsDataLists = new ArrayList<NewsList>();

	/**
	 * 更新listView
	 * 
	 * @param flag
	 * @throws Exception
	 */
	private void refreshNewsListView(String flag)
			throws Exception {
		
		// A pull-to-refresh is ended first, so the spinner stops even when the reply is a failure.
		if (loadType == -1)
			((PullToRefreshListView) mListView).onRefreshComplete();
		// show marks a network failure: the retry panel appears, and the list keeps its current
		// rows.
		if (flag.equals("show"))
		{
			ToastHelp.showNetWorkFailToast(this);
			networkLayout.setVisibility(View.VISIBLE);
			return;
		}
		networkLayout.setVisibility(View.GONE);
		if (flag.equals("nolocal")) {
			ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			return;
		}

		// Status is read from the ReturnInfo element inside the reply.
		if (StringHelp.getXMLAtt(StringHelp.getXMLAtt(flag, "ReturnInfo"),
				"Status").equals("True")) {
			
			// A sucess value of "0" removes the first disabled button, makes child 0 of the bar
			// active with the hpywCategoryNum0 list, and tells the user the dynamic categories
			// changed.
			if (flag.contains("sucess")) {
				if ("0".equals(StringHelp.getXMLAtt(flag, "sucess"))) {
					
					for (int i = 0; i < xwzx_bar_ll.getChildCount(); i++) {
						if (!xwzx_bar_ll.getChildAt(i).isEnabled()) {
							 xwzx_bar_ll.removeViewAt(i);
							 focusimgLayout.setVisibility(View.VISIBLE);
							 curpage = 0;
							 currentModuel = hpywCategoryNum0;
							 getNewsListData(curpage, hpywCategoryNum0);
							 ((Button)xwzx_bar_ll.getChildAt(0)).setTextColor(Color.WHITE);
							 ((Button)xwzx_bar_ll.getChildAt(0)).setEnabled(false);
							 ((Button)xwzx_bar_ll.getChildAt(0)).setBackgroundResource(R.drawable.shhp_tab_button_bg);
							 loadType = curpage;
							 ToastHelp.showToast(this, "后台动态栏目已更新！");
							 return;
						}
					}
					
				} 
			}

			List<NewsList> datalist = XMLUtil.DomAnalysisCommon(
					StringHelp.getXMLAttOut(flag, "InfoList"), NewsList.class);

			// 加载第一页
			System.out.println("bs="+flag);
			int datasize = datalist.size();
			// loadType 0 replaces the rows. It adds the footer when a full page arrived and
			// removes it when fewer than pagesize rows came, which marks the last page. For
			// example, with pagesize 10, 10 rows keep the footer and 7 rows remove it.
			if (loadType == 0) {	
				
				// Stores the date of the first news item, when the list has one.
				if (datasize > 0)
				DBHelp.setConfigValue(WMH_NewsView.this, "HPYWTIME", datalist
						.get(0).InfoDate);
				mData.clear();
				newsDataLists.clear();
				newsDataLists.addAll(datalist);
				if (datasize >= pagesize && (mListView.getFooterViewsCount() == 0)){
					mListView.addFooterView(mListFootLayout);
				}
				if (datasize < pagesize && (mListView.getFooterViewsCount() > 0)){
					mListView.removeFooterView(mListFootLayout);
				}
				
				dataAdp = new NewsAdp(this,getMapData(datalist));
				mListView.setAdapter(dataAdp);
				if (datasize < pagesize){
					((PullToRefreshListView) mListView).setSelection(1);
				}

			} else if (loadType == -1) {
				// Pull-to-refresh also replaces the rows, but this branch only ever adds the
				// footer and never removes it.
				if (datasize > 0)
				DBHelp.setConfigValue(WMH_NewsView.this, "HPYWTIME", datalist
						.get(0).InfoDate);
				mData.clear();
				newsDataLists.clear();
				newsDataLists.addAll(datalist);
				if (datasize >= pagesize && (mListView.getFooterViewsCount() == 0))
					mListView.addFooterView(mListFootLayout);	
				
				dataAdp = new NewsAdp(this,getMapData(datalist));
				mListView.setAdapter(dataAdp);
				((PullToRefreshListView) mListView).onRefreshComplete();
			} else {
				// 继续填充数据
				newsDataLists.addAll(datalist);	
				// getMapData appends the new rows to mData and returns that same list, so mData
				// then holds every loaded page.
				mData = getMapData(datalist);
				if (datasize < pagesize && (mListView.getFooterViewsCount() > 0)){
					mListView.removeFooterView(mListFootLayout);
				}
				
				dataAdp.notifyDataSetChanged();
			}
			
	        // When a full page arrived but no footer is attached, the pull list is given the row
	        // count and page size instead.
	        if (datasize >= pagesize && (mListView.getFooterViewsCount() == 0)){
	        	System.out.println("没有更多按钮？");
	          ((PullToRefreshListView) mListView).SetDataRow(newsDataLists.size());
	          ((PullToRefreshListView) mListView).SetPageSize(pagesize);
	        }
			networkLayout.setVisibility(View.GONE);
		} else {
			ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(flag,
					"Description"));
		}
	}
	
	// Clears both lists and sets paused, which stops the rotation thread after its current sleep.
	@Override
	public void superOnDestroy()
	{
		newsDataLists.clear();
		mData.clear();
		paused = true;
		super.superOnDestroy();
	}
	
	// Gives the top-right button the settings look and clears paused.
	@Override
	public void superOnResume()
	{
		top_right_bt.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setText("设置");
		paused = false;
		
		super.superOnResume();
	}

	// Builds one row map per model, each with the same placeholder drawable, appends them to the
	// static mData and returns mData itself. Callers therefore clear it first when they want only
	// the new page.
	public List<Map<String, Object>> getMapData(List<NewsList> list) {

		int datasize = list.size();
		for (int i = 0; i < datasize; i++) {
			NewsList model = list.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("InfoID", model.InfoID);
			map.put("IsHavePic", model.IsHavePic);
			map.put("InfoDate", model.InfoDate);
			map.put("Title", model.Title);
			map.put("MobileClickTimes", model.MobileClickTimes);
			map.put("img", this.getResources().getDrawable(R.drawable.shhp_news));
			mData.add(map);
		}
		return mData;
	}

	/**
	 * 获取分类信息列表数据
	 * @param pageIndex
	 * @param category
	 */
	private void getNewsListData(int pageIndex, String category) {
		// curpage and pagesize are always sent, and categorynum only when a category is given.
		// Task id 1 routes the reply to refreshNewsListView.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (category != null) {
			params.put("categorynum", category);
		}
		params.put("curpage", pageIndex);
		params.put("pagesize", pagesize);
		new Task_GetNewsList(WMH_NewsView.this, 1, params, null, NewTask.ProgressTop);

	}
	

	/**
	 * 获取动态栏目信息列表数据
	 * 
	 * @param pageIndex
	 * @param category
	 */
	private void getDynNewsListData(int pageIndex, String category) {
		// Takes the same parameters as getNewsListData but goes through Task_GetDynNewsList.
		// Because both use id 1, dynamic replies are rendered by refreshNewsListView too.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (category != null) {
			params.put("categorynum", category);
		}
		params.put("curpage", pageIndex);
		params.put("pagesize", pagesize);
		new Task_GetDynNewsList(WMH_NewsView.this, 1, params, null, NewTask.ProgressTop);
	}

	List<HeadNewsInfo> headNewsList;
	long getHeadNewsTaskid;
	long getImageDataByInfoidtaskid;
	// Four focus slots. Slot i holds the title, InfoID and bitmap of head news item i, and each
	// InfoID is also saved as config img0 to img3.
	private String[] infoids = new String[4];
	Bitmap[] bm = new Bitmap[4];
	String[] titles = new String[4];
	/**
	 * 获取头条信息
	 */

	private void getFocusImg() {
		
		DisplayMetrics dm=new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		screenwidth=dm.widthPixels;
		screenheight=dm.heightPixels;
		
		LogHelp.LogI("手机屏幕分辨率为:"+dm.widthPixels+"*"+dm.heightPixels);
		
		// Screens 720 px wide or more store 30 as LISTTITLENUM; narrower screens store 26.
		if(dm.widthPixels>=720)
			DBHelp.setConfigValue(WMH_NewsView.this, "LISTTITLENUM", "30");
		else
			DBHelp.setConfigValue(WMH_NewsView.this, "LISTTITLENUM", "26");
		
		
		// The last head-news XML is reused to show images at once, read from files named by InfoID
		// under filepath. This happens only when it holds exactly four items, and a fresh request
		// follows either way.
		headNewsList = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(DBHelp.getConfigValue(WMH_NewsView.this, "LastHeadNewsListXML"), "InfoList"), HeadNewsInfo.class);
		if(headNewsList.size()==4){
			
			
			for(int i=0;i<headNewsList.size();i++){
				titles[i] = headNewsList.get(i).Title;
				infoids[i] = headNewsList.get(i).InfoID;
				DBHelp.setConfigValue(WMH_NewsView.this, "img"+i, infoids[i]);
			    File f=new File(getString(R.string.filepath)+headNewsList.get(i).InfoID);
			    
			    byte[] b=IOHelp.File2Byte(f);

			    bm[i] = TaskGetImageDataByInfoId.getBitmapFromByte(b);
			    
			}
		    initFocusImg(titles,infoids,bm);
		}			
		HashMap<String, Object> params = null;
		params = new HashMap<String, Object>();
		params.put("url", this.getString(R.string.url_wmh));
		params.put("namespace", this.getString(R.string.namespace_wmh));
		params.put("validatedata", this.getString(R.string.validatedata_wmh));		
		TaskGetHeadNews task = new TaskGetHeadNews(this,params);
		// The returned id is kept so that refreshUI can tell the head-news reply apart from image
		// replies.
		getHeadNewsTaskid = task.startTask();
	}

	/**
	 * 初始化FocusImg
	 * 
	 * @param
	 */
	private void initFocusImg(String[] titles,String[] infoids, Bitmap[] bitmaps) {

		
		// The old focus view is removed so that only the rebuilt one is shown.
		if (focusimgLayout.getChildCount() > 0)
			focusimgLayout.removeAllViews();
			
		FocusImgView focusimg = new FocusImgView(this,titles,infoids,bitmaps);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		focusimgLayout.addView(focusimg, params);
	}
	
	// Failure counters for the life of this screen. Each one limits the retries of its kind of
	// request.
	int getHeadNewsFailureTimes;
	int getImgFailureTimes;
	/**
	 * 取数据回调函数
	 * @param taskId
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(long taskId, Object obj) {
		if(taskId == getHeadNewsTaskid){
			List<HeadNewsInfo> list2;
			List<?> list = (List<?>)obj;
			// list[0] equal to "1" means success: list[1] holds the parsed items, and list[2]
			// holds the raw XML, which is cached as LastHeadNewsListXML for the next start.
			if(list.get(0).equals("1")){
				list2 = (List<HeadNewsInfo>)list.get(1);
				headNewsList = list2;
				String xmldata = (String)list.get(2);
				DBHelp.setConfigValue(this, "LastHeadNewsListXML", xmldata);
				
				HeadNewsInfo mf;
				
				// At most four image requests start, one per slot, bounded by titles.length.
				for(int i=0;i<headNewsList.size() && i<titles.length;i++){
					titles[i] = headNewsList.get(i).Title;
					mf = headNewsList.get(i);
				    HashMap<String, Object> params = null;
					params = new HashMap<String, Object>();
					params.put("HeadNewsModel", mf);
					params.put("w", screenwidth+"");
					params.put("h", screenheight+"");
					params.put("url", this.getString(R.string.url_wmh));
					params.put("namespace", this.getString(R.string.namespace_wmh));
					params.put("validatedata", this.getString(R.string.validatedata_wmh));		
					params.put("filepath", this.getString(R.string.filepath));
					TaskGetImageDataByInfoId task = new TaskGetImageDataByInfoId(this,params);
					getImageDataByInfoidtaskid = task.startTask();	
				}	
			}else{
				// On failure the head-news request is sent again, up to nine times.
				getHeadNewsFailureTimes++;
				if(getHeadNewsFailureTimes<10){
					HashMap<String, Object> params = null;
					params = new HashMap<String, Object>();
					params.put("url", this.getString(R.string.url_wmh));
					params.put("namespace", this.getString(R.string.namespace_wmh));
					params.put("validatedata", this.getString(R.string.validatedata_wmh));		
					TaskGetHeadNews task = new TaskGetHeadNews(this,params);
					getHeadNewsTaskid = task.startTask();
				}
				
			}
		}else{
			if(taskId == getHeadNewsTaskid)
				return;
			// Any other task id is an image reply. list[1] equal to "1" means success, with the
			// model in list[2]. On failure, list[0] holds the head news item to request again.
			List<?> list = (List<?>)obj;
			if(list.get(1).equals("1")){
				List<Info_UpfilesModel> list2 = (List<Info_UpfilesModel> )list.get(2);
				Info_UpfilesModel ium=list2.get(0);
				
				// The slot is found by InfoID, falling back to 0 when no item matches. For
				// example, an image for the third item sets idx to 2, replaces bm[2] and rebuilds
				// the focus view.
				int idx=0;
				HeadNewsInfo m;
				for(int i=0;i<headNewsList.size();i++){
					m = headNewsList.get(i);
					if(ium.InfoID.equals(m.InfoID))
					{
						idx=i;
						break;
					}
				}
				
				infoids[idx] = ium.InfoID;
				DBHelp.setConfigValue(WMH_NewsView.this, "img"+idx, infoids[idx]);
				bm[idx] = ium.bitmap;
				initFocusImg(titles,infoids,bm);
			}else{		
				getImgFailureTimes++;
				HeadNewsInfo hnm = (HeadNewsInfo)list.get(0);
				LogHelp.LogI("焦点图获取失败次数："+getImgFailureTimes);
				// Image requests retry like the head-news request, up to nine times in total, with
				// one counter shared by all slots.
				if(getImgFailureTimes<10)
				{
				    HashMap<String, Object> params = null;
					params = new HashMap<String, Object>();
					params.put("HeadNewsModel", hnm);
					params.put("w", screenwidth+"");
					params.put("h", screenheight+"");
					params.put("url", this.getString(R.string.url_wmh));
					params.put("namespace", this.getString(R.string.namespace_wmh));
					params.put("validatedata", this.getString(R.string.validatedata_wmh));		
					params.put("filepath", this.getString(R.string.filepath));
					TaskGetImageDataByInfoId task = new TaskGetImageDataByInfoId(this,params);
					getImageDataByInfoidtaskid = task.startTask();	
			    }
			}
		}
	}
}
