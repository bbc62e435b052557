/*
 * Runs the app's home screen. At startup it sets a list-title length from the screen width and
 * shows a four-item head-news carousel from cached XML and image files. It then refreshes that
 * carousel through background tasks whose results come back through refreshUI and are retried on
 * failure. A worker thread asks a web service for per-category new-item counts and posts them to a
 * Handler, which sets four badges through showNums. Image buttons open section screens, the search
 * button runs a search task answered in refreshForNewTask, and the static checkUpdate and quitApp
 * helpers take any SuperView or Activity.
 */
package com.quaralia.wmh.shhp.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.model.HeadNewsInfo;
import com.quaralia.wmh.shhp.ui.bmts.SHHP_BMTS_View;
import com.quaralia.wmh.shhp.ui.fwdh.SHHP_FWDH_View;
import com.quaralia.wmh.shhp.ui.hpgy.SHHP_HPGLView;
import com.quaralia.wmh.shhp.ui.main.model.Info_UpfilesModel;
import com.quaralia.wmh.shhp.ui.search.SHHP_SearchListView;
import com.quaralia.wmh.shhp.ui.search.Task_Search;
import com.quaralia.wmh.shhp.ui.setting.WMH_SettingView;
import com.quaralia.wmh.shhp.ui.xwzx.TaskGetHeadNews;
import com.quaralia.wmh.shhp.ui.xwzx.TaskGetImageDataByInfoId;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView;
import com.quaralia.wmh.shhp.ui.xwzx.focus.FocusImgView;
import com.quaralia.wmh.shhp.ui.zfxx.SHHP_ZFXX_View;
import com.quaralia.wmh.shhp.ui.zxft.SHHP_ZXFT_View;
import com.quaralia.wmh.shhp.util.AysncImgLoadHelp;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.GetRemoteInfo;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import frame4.EpointActivityBase;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SdCardPath")
public class SHHP_MainView extends SuperView implements OnClickListener,
		EpointActivityBase {

	int screenwidth;
	int screenheight;

	RelativeLayout headnewsLayout;
	/**
	 * Four slots, shared by the cached startup path, refreshUI and refreshHeadNews; slot i also
	 * goes to config key "img"+i.
	 */
	private String[] infoids = new String[4];

	ImageView hpywImageView;
	ImageView bmtsImageView;
	ImageView hpglImageView;
	ImageView xxgkImageView;
	ImageView shfwImageView;
	ImageView zxftImageView;

	Button searchButton;
	EditText keyEditText;

	/**
	 * Static, so they hold the views of whichever main screen last ran initControls; the Handler
	 * writes the badge counts into them.
	 */
	public static LinearLayout hpywLayout;
	public static LinearLayout bmtsLayout;
	public static LinearLayout xxgkLayout;
	public static LinearLayout zxftLayout;
	public static TextView hpywTextView;
	public static TextView bmtsTextView;
	public static TextView xxgkTextView;
	public static TextView zxftTextView;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views. Message 1 carries the map built in getNewsNum: the raw response under "bs" and the
	 * four stored times read before the call.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				String bs = map.get("bs");
				// Each category count is read from the response by tag name, and showNums is then
				// called with the matching LAST...TIME key and the time sent with the request.
				String hpywnums = StringHelp.getXMLAtt(bs, "CategoryCount1");
				String bmtsnums = StringHelp.getXMLAtt(bs, "CategoryCount2");
				String xxgknums = StringHelp.getXMLAtt(bs, "CategoryCount3");
				String zxftnums = StringHelp.getXMLAtt(bs, "CategoryCount4");
				LogHelp.LogI(hpywnums + ":" + bmtsnums + ":" + xxgknums + ";"
						+ zxftnums);
				showNums(hpywnums, hpywLayout, hpywTextView, "LASTHPYWTIME",
						map.get("hpywTime"));
				showNums(bmtsnums, bmtsLayout, bmtsTextView, "LASTBMTSTIME",
						map.get("bmtsTime"));
				showNums(xxgknums, xxgkLayout, xxgkTextView, "LASTXXGKTIME",
						map.get("xxgkTime"));
				showNums(zxftnums, zxftLayout, zxftTextView, "LASTZXFTTIME",
						map.get("zxftTime"));
				break;
			}
		}
	};

	/**
	 * Carousel state indexed by position; refreshUI fills bm one image at a time, and any slot not
	 * yet loaded stays null or keeps its earlier bitmap.
	 */
	Bitmap[] bm = new Bitmap[4];
	String[] titles = new String[4];

	List<HeadNewsInfo> headNewsList;

	@Override
	public void initControls() throws Exception {

		// 控制部署到不同分辨率手机现实题目专用--stt
		DisplayMetrics dm = new DisplayMetrics();
		// Width and height are kept so that image tasks can be given the screen size as "w" and
		// "h".
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		long screenWidth = dm.widthPixels;
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		LogHelp.LogI("手机屏幕分辨率为:" + dm.widthPixels + "*" + dm.heightPixels);
		// A screen 1080 pixels wide stores "30" and a 480-pixel screen stores "26"; the threshold
		// is 720 pixels.
		if (screenWidth >= 720) {
			DBHelp.setConfigValue(this, "LISTTITLENUM", "30");// 控制标题展示长度
		} else {
			DBHelp.setConfigValue(this, "LISTTITLENUM", "26");// 控制标题展示长度
		}
		// 控制部署到不同分辨率手机现实题目专用--end

		headnewsLayout = (RelativeLayout) findViewById(R.id.imagelayout);

		// 先用缓存的头条数据展示轮播图
		headNewsList = XMLUtil.DomAnalysisCommon(
				StringHelp.getXMLAttOut(
						DBHelp.getConfigValue(this, "LastHeadNewsListXML"),
						"InfoList"), HeadNewsInfo.class);

		// The cached carousel is drawn only when the cache holds exactly four items. Each image is
		// read from the file named filepath + InfoID, so an empty cache leaves the carousel blank
		// until a task result arrives.
		if (headNewsList.size() == 4) {
			for (int i = 0; i < headNewsList.size(); i++) {
				titles[i] = headNewsList.get(i).Title;
				infoids[i] = headNewsList.get(i).InfoID;
				DBHelp.setConfigValue(this, "img" + i, infoids[i]);
				byte[] b = IOHelp.File2Byte(new File(getString(R.string.filepath)
						+ headNewsList.get(i).InfoID));
				bm[i] = TaskGetImageDataByInfoId.getBitmapFromByte(b);
			}
			initFocusImg(titles, infoids, bm);
		}

		// The task id is kept so that refreshUI can tell the head-news result from image results.
		getHeadNewsTaskid = new TaskGetHeadNews(this, taskParams()).startTask();

		mainFrame.setBackgroundResource(R.drawable.main_bg);

		Intent serviceIntent = new Intent(this, MainService.class);
		startService(serviceIntent);

		top_left_bt.setVisibility(View.INVISIBLE);
		top_title.setText(getString(R.string.main_title));

		top_right_bt
				.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SHHP_MainView.this,
						WMH_SettingView.class));
			}
		});

		searchButton = findBtn(R.id.shhp_main_search_btn);
		searchButton.setOnClickListener(this);

		keyEditText = (EditText) findViewById(R.id.search_key);

		hpywImageView = findImageView(R.id.shhp_main_hpyw);
		bmtsImageView = findImageView(R.id.shhp_main_bmts);
		hpglImageView = findImageView(R.id.shhp_main_hpgl);
		xxgkImageView = findImageView(R.id.shhp_main_xxgk);
		shfwImageView = findImageView(R.id.shhp_main_shfw);
		zxftImageView = findImageView(R.id.shhp_main_zxft);

		hpywImageView.setOnClickListener(this);
		bmtsImageView.setOnClickListener(this);
		hpglImageView.setOnClickListener(this);
		xxgkImageView.setOnClickListener(this);
		shfwImageView.setOnClickListener(this);
		zxftImageView.setOnClickListener(this);

		// Runs on its own thread and returns at once, so the view lookups below are not delayed.
		checkUpdate(this);

		hpywLayout = (LinearLayout) findViewById(R.id.hpyw_imglayout);
		bmtsLayout = (LinearLayout) findViewById(R.id.bmts_imglayout);
		xxgkLayout = (LinearLayout) findViewById(R.id.xxgk_imglayout);
		zxftLayout = (LinearLayout) findViewById(R.id.zxft_imglayout);
		hpywTextView = (TextView) findViewById(R.id.hpyw_text);
		bmtsTextView = (TextView) findViewById(R.id.bmts_text);
		xxgkTextView = (TextView) findViewById(R.id.xxgk_text);
		zxftTextView = (TextView) findViewById(R.id.zxft_text);

		// Counts are fetched when the setting is missing, empty or "1"; any other value turns the
		// badges off.
		if (null == DBHelp.getConfigValue(this, "ISSHOWMSGNUM")
				|| DBHelp.getConfigValue(this, "ISSHOWMSGNUM").equals("")
				|| DBHelp.getConfigValue(this, "ISSHOWMSGNUM").equals("1")) {
			getNewsNum();
		}

	}

	/**
	 * Waits one second on a new thread, then calls the count service with the four stored times.
	 * The first three times are normalised by changwDateStr, and the fourth is sent as stored.
	 * Nothing is posted unless the response contains "CategoryCount1", so the badges are left as
	 * they were when the call fails.
	 */
	private void getNewsNum() {
		new Thread() {

			@Override
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String hpywTime = DBHelp.getConfigValue(SHHP_MainView.this,
						"HPYWTIME");
				String bmtsTime = DBHelp.getConfigValue(SHHP_MainView.this,
						"BMTSTIME");
				String xxgkTime = DBHelp.getConfigValue(SHHP_MainView.this,
						"XXGKTIME");
				String zxftTime = DBHelp.getConfigValue(SHHP_MainView.this,
						"ZXFTTIME");

				String time1 = changwDateStr(hpywTime);
				String time2 = changwDateStr(bmtsTime);
				String time3 = changwDateStr(xxgkTime);
				String time4 = zxftTime;

				String url = getString(R.string.url_shhp);
				String namespace = getString(R.string.namespace_shhp);
				String method = "GetCategoryInfoCount";
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
						method, namespace);
				webservice.addProperty("Dt1", time1);
				webservice.addProperty("Dt2", time2);
				webservice.addProperty("Dt3", time3);
				webservice.addProperty("Dt4", time4);
				// A blocking call, which is why it runs off the UI thread; the views are updated
				// only through the Handler.
				String bs = webservice.start();
				if (bs.contains("CategoryCount1")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("hpywTime", hpywTime);
					map.put("bmtsTime", bmtsTime);
					map.put("xxgkTime", xxgkTime);
					map.put("zxftTime", zxftTime);
					map.put("bs", bs);
					Message msg = new Message();
					msg.obj = map;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Null or empty gives "". A value containing "/" is parsed as yyyy/MM/dd HH:mm:ss and returned
	 * as yyyy-MM-ddTHH:mm:ss, and any other value is returned unchanged.
	 */
	public static String changwDateStr(String datestr) {
		if (datestr != null && !datestr.equals("")) {
			if (datestr.contains("/")) {
				datestr = DateHelp.convertDate(DateHelp.convertString2Date(
						datestr, "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")
						.replace(" ", "T");
			}
		} else {
			datestr = "";
		}

		return datestr;
	}

	/**
	 * A count of "0" hides the badge. Otherwise the badge shows only when curtime differs from the
	 * value stored under lasttime, and curtime is then stored. For example, if both hold A the
	 * badge stays hidden whatever the count; once curtime becomes B it shows once and B is saved.
	 */
	public void showNums(String nums, LinearLayout layout, TextView text,
			String lasttime, String curtime) {
		if (nums.equals("0")) {
			layout.setVisibility(View.INVISIBLE);
		} else {
			if (null != DBHelp.getConfigValue(this, lasttime)
					&& !DBHelp.getConfigValue(this, lasttime).equals("")) {
				String last = DBHelp.getConfigValue(this, lasttime);
				if (last.equals(curtime)) {
					layout.setVisibility(View.INVISIBLE);
				} else {
					DBHelp.setConfigValue(this, lasttime, curtime);
					text.setText(nums);
					layout.setVisibility(View.VISIBLE);
				}
			} else {
				DBHelp.setConfigValue(this, lasttime, curtime);
				text.setText(nums);
				layout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 版本升级
	public static void checkUpdate(final SuperView con) {
		// Created on the calling thread, so the update prompt posted through it runs on that
		// thread, which is the UI thread when called from initControls.
		final Handler handler = new Handler();
		// The check runs only when the property "mainviewCheckClientUptate" is "1".
		if (PropertiesHelp.getProperty(con, "mainviewCheckClientUptate").equals("1")) {
			new Thread() {
				@Override
				public void run() {
					try {
						String updateURL = con.getString(R.string.url_update_xml);
						String bs = HttpHelp.getHttpBackNoZipNoCheck(updateURL);
						// A timeout text or a reply without a "version" tag ends the check
						// silently; exceptions are only written to the SD error log.
						if (!bs.contains("connection timed out")) {
							LogHelp.LogI("版本返回字符串=" + bs);
							if (bs.contains("version")) {
								final String versionStr = StringHelp.getXMLAtt(bs, "version");

								final String name = StringHelp.getXMLAtt(bs, "name");
								// Both versions are converted to integers, and the prompt appears
								// only when the remote value is strictly greater.
								int remoteversion = FrameMethod.versionToInteger(versionStr);
								int localversion = FrameMethod.versionToInteger(con.getString(R.string.version));

								// The downloaded file is named <name>_V<version>.apk.
								final String fullfilename = name + "_V" + versionStr + ".apk";
								StringHelp.getXMLAtt(bs, "clientname");
								String updateinfo = StringHelp.getXMLAtt(bs, "updateinfo");
								final String downURL = con.getString(R.string.url_update_apk);
								String msg = "\n检测到新版本，是否立即更新？";
								// Any updateinfo text from the server is appended below the fixed
								// prompt.
								if (updateinfo.length() > 0) {
									msg += "\n" + updateinfo;
								}
								final String fmsg = msg;
								if (remoteversion > localversion) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											AlertHelp.ShowAlert(con, fmsg,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														ProgressDialog mProgressDialog = null;
														// The APK goes under sdcard/<sdforder>/update/, a
														// folder created on demand; GetRemoteInfo is given a
														// null progress dialog.
														String attachfilepathpix = "sdcard/"
																+ con.getString(R.string.sdforder)
																+ "/update/";
														File folder = new File(
																attachfilepathpix);
														if (!folder.exists()) {
															folder.mkdirs();
														}
														String attachfilepath = attachfilepathpix
																+ "/"
																+ fullfilename;

														new GetRemoteInfo(
																con,
																attachfilepath,
																mProgressDialog)
																.executeBefore(downURL);
													}
												});
										}
									});
								} else {
									LogHelp.LogI("无软件更新");
								}
							}
						}
					} catch (Exception e) {
						LogHelp.Log2SDErr(e);
					}
				}
			}.start();
		}

	}

	/**
	 * Each section image opens its screen, and the first one also stores btnType "1" before
	 * opening. A search needs a non-blank trimmed key and starts Task_Search with task id 1 and
	 * page "0"; its reply reaches refreshForNewTask. The super call runs for every click.
	 */
	@Override
	public void superOnClick(View v) {
		if (v == hpywImageView) {
			Intent intent = new Intent(this, WMH_NewsView.class);
			DBHelp.setConfigValue(this, "btnType", "1");
			startActivity(intent);
		} else if (v == bmtsImageView) {
			Intent intent = new Intent(this, SHHP_BMTS_View.class);
			startActivity(intent);
		} else if (v == hpglImageView) {
			Intent intent = new Intent(this, SHHP_HPGLView.class);
			startActivity(intent);
		} else if (v == xxgkImageView) {
			Intent intent = new Intent(this, SHHP_ZFXX_View.class);
			startActivity(intent);
		} else if (v == shfwImageView) {
			Intent intent = new Intent(this, SHHP_FWDH_View.class);
			startActivity(intent);
		} else if (v == zxftImageView) {
			Intent intent = new Intent(this, SHHP_ZXFT_View.class);
			startActivity(intent);
		} else if (v == searchButton) {
			if (TextUtils.isEmpty(keyEditText.getText().toString().trim())) {
				ToastHelp.showToast(this, "关键字不为空！");
			} else {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("key", keyEditText.getText().toString().trim());
				param.put("pageindex", "0");
				new Task_Search(this, 1, param, "正在搜索，请耐心等待...", NewTask.ProgressMiddle);
			}
		}
		super.superOnClick(v);
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// An empty result ends handling for every task id.
		if (param[0].toString().equals(""))
			return;
		switch (TaskId) {
		case 1:
			// 根据搜索内容进行跳转
			String bs = param[0].toString();
			// A reply containing "content" counts as a hit; the raw reply and the trimmed key are
			// passed to the result list.
			if (bs.contains("content")) {
				Intent intent = new Intent(this, SHHP_SearchListView.class);
				intent.putExtra("bs", bs);
				intent.putExtra("key", keyEditText.getText().toString().trim());
				startActivity(intent);
			} else {
				ToastHelp.showToast(this, "搜索结果为空！");
			}
			break;
		// A task-2 result carries head-news XML, which is parsed and drawn by refreshHeadNews.
		case 2:
			// 轮播图展示
			refreshHeadNews(param[0].toString());

			break;
		default:
			break;
		}

	}

	/**
	 * Restores the background and the settings button each time the screen returns to the front.
	 */
	@Override
	public void superOnResume() {
		mainFrame.setBackgroundResource(R.drawable.main_bg);
		top_right_bt
				.setBackgroundResource(R.drawable.shhp_topbar_settingbutton);
		top_right_bt.setText("设置");
		super.superOnResume();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_main2;
	}

	/**
	 * Back does not close the screen directly; it asks whether to quit the app.
	 */
	@Override
	public void KEYCODE_BACK() {
		quitApp(this);
	}

	/**
	 * Confirming calls MainService.quitApplication, clears the notification with id
	 * MAIL_NOTIFICATION_FLAG and closes the dialog; Cancel only dismisses.
	 */
	public static void quitApp(final Activity con) {
		final SuperDialog sv = new SuperDialog(con);
		sv.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainService.quitApplication(con);
				NotificationManager manager = (NotificationManager) con
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);
				sv.dismiss();
			}
		}).setMessage("您要退出程序吗？").setNegativeButton("取消", null).show();
	}

	// 加载轮播图--stt
	Bitmap[] titleimgs;
	public static String[] imgids;

	/**
	 * Shows the Description as a warning unless ReturnInfo/Status is "Success". Otherwise it
	 * rebuilds the carousel from InfoList, loading each image through AysncImgLoadHelp from
	 * HaveHeadNews and the head-news cache path, and updates the shared infoids and the "img"+i
	 * keys.
	 */
	private void refreshHeadNews(String bs) throws Exception {
		String Return = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String strSuccess = StringHelp.getXMLAtt(Return, "Status");
		if (!strSuccess.equals("Success")) {
			ToastHelp.showAndroidToastWorning(this,
					StringHelp.getXMLAtt(bs, "Description"));
			return;
		}

		headNewsList.clear();
		headNewsList = XMLUtil.DomAnalysisCommon(StringHelp
				.getXMLAttOut(bs, "InfoList"), HeadNewsInfo.class);

		String[] titles = new String[headNewsList.size()];
		imgids = new String[headNewsList.size()];
		titleimgs = new Bitmap[headNewsList.size()];
		for (int i = 0; i < headNewsList.size(); i++) {
			HeadNewsInfo headNewsInfo = headNewsList.get(i);
			titles[i] = headNewsInfo.Title;
			imgids[i] = headNewsInfo.InfoID;
			infoids[i] = headNewsInfo.InfoID;
			DBHelp.setConfigValue(this, "img" + i, infoids[i]);

			AysncImgLoadHelp imghelp = new AysncImgLoadHelp();
			titleimgs[i] = imghelp.getImgFile(this,
					headNewsInfo.HaveHeadNews,
					getString(R.string.hpyw_headnews_img_cachespath));

		}
		initFocusImg(titles, infoids, titleimgs);
	}

	/**
	 * Removing earlier children keeps one FocusImgView in the layout; it spans the full width with
	 * wrapped height.
	 */
	private void initFocusImg(String[] titles, String[] infoids,
			Bitmap[] bitmaps) {
		if (headnewsLayout.getChildCount() > 0) {
			headnewsLayout.removeAllViews();
		}
		FocusImgView focusImgView = new FocusImgView(this, titles, infoids,
				bitmaps);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headnewsLayout.addView(focusImgView, params);
	}

	// 头条新闻及其图片任务所读的参数
	private HashMap<String, Object> taskParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", getString(R.string.url_wmh));
		params.put("namespace", getString(R.string.namespace_wmh));
		params.put("validatedata", getString(R.string.validatedata_wmh));
		params.put("filepath", getString(R.string.filepath));
		return params;
	}

	/**
	 * The failure counters only ever grow, so once either reaches ten no more retries of that kind
	 * happen for the life of this screen.
	 */
	long getHeadNewsTaskid;
	int getHeadNewsFailureTimes;
	int getImgFailureTimes;
	long getImageDataByInfoidtaskid;

	@Override
	public void refreshUI(long taskId, Object obj) {
		// A result whose id matches the head-news task is read as [status, list, XML]. Any other
		// id is taken as an image result, read as [HeadNewsInfo, status, image list].
		if (taskId == getHeadNewsTaskid) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) obj;
			// A status other than "1" counts as a failure and starts a new head-news task while
			// fewer than ten have failed.
			if (!list.get(0).equals("1")) {
				getHeadNewsFailureTimes++;
				if (getHeadNewsFailureTimes < 10) {
					getHeadNewsTaskid = new TaskGetHeadNews(this, taskParams()).startTask();
				}
			} else {
				headNewsList = (List<HeadNewsInfo>) list.get(1);
				String xmldata = (String) list.get(2);
				// The raw XML is cached here, and the next startup draws from it through
				// initControls.
				DBHelp.setConfigValue(this, "LastHeadNewsListXML", xmldata);
				// One image task is started per item, at most four because of titles.length. Each
				// start overwrites getImageDataByInfoidtaskid, so only the last id is kept.
				for (int i = 0; i < headNewsList.size() && i < titles.length; i++) {
					titles[i] = headNewsList.get(i).Title;
					infoids[i] = headNewsList.get(i).InfoID;
					HeadNewsInfo mf = headNewsList.get(i);
					HashMap<String, Object> params = taskParams();
					params.put("HeadNewsModel", mf);
					params.put("w", screenwidth + "");
					params.put("h", screenheight + "");
					getImageDataByInfoidtaskid = new TaskGetImageDataByInfoId(
							this, params).startTask();
				}
			}
		} else if (taskId != getHeadNewsTaskid) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) obj;
			// One counter is shared by all images, so ten failures across any mix of items stop
			// every further image retry. Each retry is for the same item that failed.
			if (!(list.get(1).equals("1"))) {
				getImgFailureTimes++;
				HeadNewsInfo hnm = (HeadNewsInfo) list.get(0);
				System.out.println("============Failure Count============: "
						+ getImgFailureTimes);

				if (getImgFailureTimes < 10) {
					HashMap<String, Object> params = taskParams();
					params.put("HeadNewsModel", hnm);
					params.put("w", screenwidth + "");
					params.put("h", screenheight + "");
					getImageDataByInfoidtaskid = new TaskGetImageDataByInfoId(
							this, params).startTask();
				}
			} else {
				List<Info_UpfilesModel> headimgList = (List<Info_UpfilesModel>) list
						.get(2);
				// Only the first file is used, and its slot is found by matching InfoID against
				// headNewsList; a match on the third item gives idx 2, and no match falls back to
				// slot 0. The whole carousel is redrawn for each image that arrives.
				Info_UpfilesModel ium = headimgList.get(0);
				int idx = 0;
				for (int i = 0; i < headNewsList.size(); i++) {
					HeadNewsInfo m = headNewsList.get(i);
					if (ium.InfoID.equals(m.InfoID)) {
						idx = i;
						break;
					}
				}

				bm[idx] = ium.bitmap;
				initFocusImg(titles, infoids, bm);
			}
		}

	}
	// 加载轮播图--end
}
