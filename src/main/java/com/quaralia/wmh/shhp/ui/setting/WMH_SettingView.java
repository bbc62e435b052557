/*
 * Drives a settings screen. On setup it starts two background tasks: one counts messages in
 * category "029", the other fetches the update-descriptor and package addresses. Their replies
 * come back through refreshForNewTask, keyed by task id 1 or 2. It also adds up internal files,
 * internal cache, the image cache folder and, from FROYO on, the external cache, and shows the
 * total. Row clicks clear caches, pick a font-size name stored under CONTENTFONTSIZENAME, open the
 * about or feedback screens, or check for updates. Others route to login or user details by the
 * isLogin config value, and superOnResume refreshes the login label each time the screen returns.
 */
package com.quaralia.wmh.shhp.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameMethod;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.model.MesModel;
import com.quaralia.wmh.shhp.model.RDXDModel;
import com.quaralia.wmh.shhp.model.XMLModel;
import com.quaralia.wmh.shhp.task.Task_GetInfoCount;
import com.quaralia.wmh.shhp.task.Task_GetXmlapk;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_LoginView;
import com.quaralia.wmh.shhp.ui.yhzx.WMH_UserDetailView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.FileHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MethodsCompat;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_SettingView extends SuperView
{
	private RelativeLayout rl_my_tongzhou;
	private TextView islogin_txt;
	RelativeLayout ll;
	private TextView tv_ztdx;
	private RelativeLayout rl_clear, rl_chacator_setting, rl_about_us,
			rl_user_reponse, rl_update;
	RelativeLayout mymsgnumlayout;
	TextView mymsgnum_txt,cacheSizeTextView;
	/**
	 * Message category number sent with task 1; it is also part of the cache key
	 * "GetInfoCount"+catenum used to compare counts between runs.
	 */
	String catenum;
	private List<MesModel> mesLists;
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private HashMap<String, Object> map;
	String imgCachePath;
	List<XMLModel> xmlLists;
	/**
	 * strXML and strAPK are filled only by task 2's reply; ShowUpdate downloads the descriptor
	 * from strXML and its dialog opens strAPK. number holds the unread-count difference as text,
	 * set by task 1.
	 */
	private String strXML,strAPK,number;
	List<RDXDModel> gzrdLists;
	/**
	 * Index 1 is the default; the stored config value is one of these strings, and the dialog
	 * listener maps a tapped position straight to an entry here, so the order matters to both.
	 */
	public static String[] fontsizename =
	{ "大号字", "中号字", "小号字" };

	@Override
	public int getLayoutInt()
	{

		return R.layout.wmh_settingview;

	}
	@Override
	public void initControls() throws Exception
	{
		islogin_txt = findTextView(R.id.tv_login);
		rl_my_tongzhou = (RelativeLayout) findViewById(R.id.rl_mytongzhou);
		rl_my_tongzhou.setOnClickListener(this);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		rl_chacator_setting = (RelativeLayout) findViewById(R.id.rl_chacator_setting);
		rl_chacator_setting.setOnClickListener(this);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_more_about_us);
		rl_user_reponse = (RelativeLayout) findViewById(R.id.rl_user_reponse);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		//未读消息
		mymsgnumlayout = (RelativeLayout) findViewById(R.id.rl_my_news);
		mymsgnumlayout.setOnClickListener(this);
		mymsgnum_txt = (TextView) findViewById(R.id.mymsgnum_txt);

		rl_about_us.setOnClickListener(this);
		rl_user_reponse.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		tv_ztdx = findTextView(R.id.tv_ztdx);
		
		catenum="029";//消息分类编号
		// Starts task 1 before the cache sizing below; its result arrives later in
		// refreshForNewTask.
		getMessage(catenum);
		// A missing or empty stored name is replaced by the middle entry and saved, so later reads
		// of CONTENTFONTSIZENAME find a value.
		if (DBHelp.getConfigValue(WMH_SettingView.this,
				"CONTENTFONTSIZENAME") == null
				|| DBHelp.getConfigValue(WMH_SettingView.this,
						"CONTENTFONTSIZENAME").equals(""))
		{
			DBHelp.setConfigValue(WMH_SettingView.this,
					"CONTENTFONTSIZENAME", fontsizename[1]);//默认为中字体
			tv_ztdx.setText(fontsizename[1]);
		} else
		{
			tv_ztdx.setText(DBHelp.getConfigValue(WMH_SettingView.this,
					"CONTENTFONTSIZENAME"));
		}

		// 初始化 缓存
		imgCachePath = SDCardHelp.getPath(WMH_SettingView.this,
				getResources().getString(R.string.hpyw_cachespath));
		cacheSizeTextView = (TextView) findViewById(R.id.cachesize_txt);
		// Running byte total across all cache locations; the label keeps "0KB" when the sum is
		// zero, otherwise FileHelp formats it.
		long size = 0;
		String cacheSize = "0KB";
		// 获取数据缓存
		final File filesDir = getFilesDir();
		final File cacheDir = getCacheDir();
		size += FileHelp.getDirSize(filesDir);
		size += FileHelp.getDirSize(cacheDir);
		// 获取图片缓存
		File file = new File(imgCachePath);
		size += SDCardHelp.getFloderSize(file);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (FrameParam.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO))
		{
			final File externalCacheDir = MethodsCompat
					.getExternalCacheDir(WMH_SettingView.this);
			size += FileHelp.getDirSize(externalCacheDir);
		}
		if (size > 0)
			cacheSize = FileHelp.formatFileSize(size);
		cacheSizeTextView.setText(cacheSize);
			
		// Task 2 fills strXML and strAPK, which the update check reads.
		getXML();
		
	}
	
	@Override
	public void superOnClick(View v)
	{
		if (v == rl_clear)
		{
			AlertHelp.ShowAlert(WMH_SettingView.this, "确定清除缓存？",
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							// Clears the app caches through fp, then deletes the image cache
							// folder; the label is set to "0KB" directly rather than measured
							// again.
							fp.clearAppCache();
							// 删除图片缓存
							File file = new File(imgCachePath);
							SDCardHelp.delete(file);
							cacheSizeTextView.setText("0KB");

						}
					});

		} else if (v == rl_chacator_setting)
		{
			// 字体大小调整
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					WMH_SettingView.this,
					android.R.layout.simple_spinner_item, fontsizename);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			ll = (RelativeLayout) LayoutInflater
					.from(WMH_SettingView.this).inflate(
							R.layout.alert_spinner, null);
			Spinner sp = (Spinner) ll.findViewById(R.id.as_sp);
			sp.setAdapter(adapter);
			// Preselects the spinner item that matches the stored name.
			for (int i = 0; i < fontsizename.length; i++)
			{
				if (DBHelp.getConfigValue(WMH_SettingView.this,
						"CONTENTFONTSIZENAME").equals(fontsizename[i]))
				{
					sp.setSelection(i, true);
				}
			}

			AlertDialog.Builder malertdialog = new AlertDialog.Builder(
					WMH_SettingView.this);
			malertdialog.setTitle("字体设置");
			// The dialog lists the same names; tapping one calls listener with its position.
			malertdialog.setItems(fontsizename, listener);

			malertdialog.show();


		} else if (v == rl_about_us)
		{
			startActivity(new Intent(WMH_SettingView.this,WMH_AboutUs.class));
		} else if (v == rl_user_reponse)
		{
			startActivity(new Intent(WMH_SettingView.this,WMH_UserRequest.class));
		} else if (v == rl_update)
		{
			ShowUpdate(WMH_SettingView.this);
		} else if (v == rl_my_tongzhou)
		{//是否登录
			// Only an isLogin value of "1" opens user details, passing the display name and email
			// from config; null or any other value opens the login screen.
			if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin")!=null){
				if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin").equals("1"))
				{
					Intent intent=new Intent(WMH_SettingView.this,WMH_UserDetailView.class);
					intent.putExtra("username",DBHelp.getConfigValue(WMH_SettingView.this, "displayname"));
					intent.putExtra("email", DBHelp.getConfigValue(WMH_SettingView.this, "email"));
					startActivityForResult(intent, 0);
				}else
				{
					startActivity(new Intent(WMH_SettingView.this,WMH_LoginView.class));
				}
			}else
			{
				startActivity(new Intent(WMH_SettingView.this,WMH_LoginView.class));
			}
		}else if(v==mymsgnumlayout){
			// When isLogin is present but not "1", the count label is reset to "0" and a toast
			// asks the user to log in; when isLogin is null nothing happens.
			if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin")!=null){
				if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin").equals("1"))
				{
					Intent intent=new Intent(WMH_SettingView.this,WMH_MSG_detailedView.class);
					intent.putExtra("num", number);
					startActivity(intent);
					Log.i("andli", "收到"+number);
					mymsgnum_txt.setText(number);
				}else
				{
					mymsgnum_txt.setText("0");
					ToastHelp.showToastCommon(WMH_SettingView.this, "此消息需登录后才能查看！");
				}
			}
			
		}

		super.superOnClick(v);
	}

	/**
	 * which is the tapped index into fontsizename; the label and the stored config are updated
	 * together, so initControls shows the same name next time.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			tv_ztdx.setText(fontsizename[which]);

			DBHelp.setConfigValue(WMH_SettingView.this,
					"CONTENTFONTSIZENAME", fontsizename[which]);			
		}
	};

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception
	{

	}

	/**
	 * 检查更新
	 * 
	 * @param con
	 */
	private void ShowUpdate(SuperView con)
	{
		// Created on the calling UI thread so the runnables posted from the worker thread run
		// there.
		final Handler handler = new Handler();

		// The whole check runs only when the mainviewCheckClientUptate property equals "1".
		if (PropertiesHelp.getProperty(con,
				"mainviewCheckClientUptate").equals("1"))
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						// 判定当前客户端版本是否和网络上的一致
						String xmlStr = HttpHelp
								.getHttpBackNoZipNoCheck(strXML);
						// A reply containing this text counts as no answer, and the check stops
						// without any message.
						if (xmlStr.contains("connection timed out"))
							return;
						final String version = StringHelp.getXMLAtt(xmlStr,
								"version");
						final String filename = StringHelp.getXMLAtt(xmlStr,
								"name");
						// Both versions go through FrameMethod.versionToInteger so they compare as
						// integers; only a strictly greater remote value offers the update.
						int lastversion = FrameMethod
								.versionToInteger(version);
						// 当前版本
						final int cv = FrameMethod
								.versionToInteger(con
										.getString(R.string.version));
						// For example, name "app" and version "2.1" give "app_V2.1.apk" in the
						// prompt.
						final String filefullname = filename + "_V" + version
								+ ".apk";
						
						StringHelp.getXMLAtt(
								xmlStr, "clientname");
						
						String updateinfo = StringHelp.getXMLAtt(xmlStr,
								"updateinfo");
						String fmsg = "\n检测到可用的升级软件" + filefullname
								+ "，是否立即更新？";

						// A non-empty updateinfo is appended on a new line after the question.
						if (updateinfo.length() > 0)
							fmsg += "\n" + updateinfo;
						final String fmsg2 = fmsg;
						if (lastversion > cv)
						{					
							handler.post(new Runnable()
							{
								public void run()
								{
									// 确认更新
									AlertHelp.ShowAlert(con, fmsg2,
											new DialogInterface.OnClickListener()
											{

												@Override
												public void onClick(
														DialogInterface dialog,
														int which)
												{
													Uri uri1 = Uri.parse(strAPK);
													Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
													// Confirming hands strAPK to ACTION_VIEW, so the
													// system opens that address.
													startActivity(intent1 );
												}
											});

								}
							});

						} else
						{

							handler.post(new Runnable()
							{
								public void run()
								{
									// 当前已经是最新版本
									System.out.println("无软件更新");
									// Reached when the remote version is equal or lower.
									ToastHelp.showToastCommon(WMH_SettingView.this, "当前为最新版本！");																			

								}
							});

						}
					} catch (Exception e)
					{
						// Any exception, including a network failure, is logged to the SD card,
						// and neither a dialog nor a toast appears.
						LogHelp.Log2SDErr(e);
					}

				};
			}.start();
		}
	}

	@Override
	public String setTitle()
	{
		
		return getString(R.string.wmh_title_yhzx);

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param)
			throws Exception
	{
		switch (TaskId)
		{
		// Task 1 reply, the message count; "nolocal" means no cached copy exists.
		case 1:		
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(WMH_SettingView.this, "本地无此缓存!请联网获取!");
			}else
			{			
				String bs = param[0].toString();
				if (bs.contains("TotalNumCount")){
					// The previous reply is cached under this key. On a first run with no cached
					// copy, last equals new and the difference is 0. Example: cached TotalNumCount
					// 10 and new 13 give number "3".
					String key = "GetInfoCount"+catenum;
					String bs2 = (String) fp.readObject(key);
					if(bs2==null){
						MainService.lastgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(bs, "TotalNumCount"));
					}else{
						MainService.lastgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(bs2, "TotalNumCount"));//保存上次获取的 消息数
					}
					
					MainService.newgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(bs, "TotalNumCount"));//保存本次次获取的 消息数
					int currentmsgnum=MainService.newgetmsgnums-MainService.lastgetmsgnums;
					
					// Saved only after the old copy has been read, so the next run compares
					// against this reply.
					fp.saveObject(bs, key);
					number=currentmsgnum+"";
					//登录了才显示消息数
					if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin")!=null){
					if(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin").equals("1"))
						{

						mymsgnum_txt.setText(number);
						}else
						{
							mymsgnum_txt.setText("0");
						}
					}
				}
		
			}
			break;
		// Task 2 reply, the update addresses; with several Xmlapk entries the loop leaves strXML
		// and strAPK from the last one.
		case 2:		
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(WMH_SettingView.this, "本地无此缓存!请联网获取!");
			}else
			{			
				String bs = param[0].toString();
				if (bs.contains("Xml")){				
					xmlLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "Xmlapk"), XMLModel.class);
					for(int i = 0;i<xmlLists.size();i++)
					{
						strXML=xmlLists.get(i).Xml;
						strAPK=xmlLists.get(i).apk;
					}				
				}else
				{
					// A reply without "Xml" shows its Description attribute as a warning.
					ToastHelp.showAndroidToastWorning(WMH_SettingView.this, StringHelp.getXMLAtt(bs, "Description"));
				}					
			}
			break;
		}
	}

	
	
	//获取消息数
		private void getMessage(String fcatenum){
			// Task 1 carries catenum and shows a middle progress indicator.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("catenum", fcatenum);
			new Task_GetInfoCount(WMH_SettingView.this, 1, map, "正在初始化数据...", NewTask.ProgressMiddle);		
		}
		//获取xml
		private void getXML(){			
			// Task 2 sends no parameters and shows no progress indicator.
			new Task_GetXmlapk(WMH_SettingView.this, 2, null, "正在初始化数据...", NewTask.ProgressNo);		
		}
	
	 @Override
	 public void superOnResume()
	 {
		 // Comparing from the literal side lets a null config value fall through to the
		 // not-logged-in text.
		 if("1".equals(DBHelp.getConfigValue(WMH_SettingView.this, "isLogin")))
			{
			 islogin_txt.setText("已登录");
			} else
			{
				islogin_txt.setText("未登录");
			}
		 
		 super.superOnResume();
	 }
	 

}
