/*
 * Start screen of the app: it shows a cached start image if config records one, reports the device
 * id and model to the server on a separate thread, then checks storage and, when the initWithKey
 * property is "1", a license key tied to the device id. Once the check passes, fadeInAndOpen fades
 * the screen in and opens the news detail or the menu screen, while a background thread waits 500
 * ms and runs init. init copies a bundled database from assets when none exists, then asks
 * GetSyImage for the current start image, downloads it when its id differs from the stored one,
 * and records ISHASINITIMG and INITIMAGEID so onCreate can show it on the next launch.
 */
package com.quaralia.wmh.shhp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.model.HeadNewsInfo;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.shhp.util.AysnLoadImgByIDHelp;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.PhoneHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class WMH_InitView extends Activity {

	/**
	 * Asset holding the bundled database; loadData copies it to dbpath plus dbname when no
	 * database exists.
	 */
	private String backup_db="mobileoa_backup_db.mp3";       //数据库备份文件
	/**
	 * License file name, read and written inside main_folder.
	 */
	private String keyname="epoint_mobileoa.lic";
	/**
	 * With the default "sdcard" value, onCreate requires mounted external storage before checking
	 * the license.
	 */
	public static String MobileOaMainStoreFolder="sdcard";  //默认存储目录
	
	private String deviceid;//android设备id  
	private String MANUFACTURER;//手机类型
	private View initView;
	private String main_folder;

	public static String[] focusTitles;
	public static String[] focusIds;
	public static Bitmap[] focusImgs;
	
	public static List<HeadNewsInfo> headNewsList=new ArrayList<HeadNewsInfo>();
	/**
	 * Start image view, set from the local copy in onCreate and from a new download through the
	 * handler.
	 */
	ImageView mImgView;
	
	/**
	 * init() runs on the delay thread and posts the fetched start image here, so mImgView is
	 * changed on the main thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mImgView.setImageBitmap((Bitmap) msg.obj);
		}
	};
	/**
	 * Both must be non-empty for fadeInAndOpen to open a news detail instead of the menu screen.
	 */
	String infoid = "", categorynum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, as Android rejects it
		// afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView=View.inflate(this, R.layout.init, null);
		setContentView(initView);
		mImgView=(ImageView) findViewById(R.id.imgView);
		
		
		//本地存储图片
		   if(DBHelp.getConfigValue(this, "ISHASINITIMG") !=null) {
	            if (!DBHelp.getConfigValue(this, "ISHASINITIMG").equals("")) {
	                if (DBHelp.getConfigValue(this, "ISHASINITIMG").equals("1")) {
	                    
	                	 Bitmap bitmap=AysnLoadImgByIDHelp.getBitmapFromFile(this, DBHelp.getConfigValue(this, "INITIMAGEID"),getString(R.string.hpyw_init_img_cachespath));
	                	
	                	 mImgView.setImageBitmap(bitmap);
	                }
	            }
	        }

		// Manufacturer "A" and model "B1" give "A-B1", sent as the phone type by getApkTj.
		MANUFACTURER=Build.MANUFACTURER+"-"+Build.MODEL;
		Log.i("andli", MANUFACTURER);
		deviceid=PhoneHelp.getDeviceId(this);
		
		// This runs on its own thread, beside the storage check. Its exceptions are caught inside,
		// so startup goes on even if the report fails.
		new Thread(){ public void run(){ getApkTj(); } }.start();  //统计APK安装
		
		// With the default folder and a sdforder value of "x" this gives "/sdcard/x".
		main_folder="/" + MobileOaMainStoreFolder + "/" + getString(R.string.sdforder);

		// An unmounted card shows an alert whose only button closes the activity, so the license
		// check never runs.
		if(MobileOaMainStoreFolder.equals("sdcard")){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				check();
			}else{
				AlertHelp.ShowAlertSingleButton(this, "请检查当前SD卡是否可用？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WMH_InitView.this.finish();
					}
				});
			}
		}else{
			check();
		}
	}

	// 读取临时保存的授权码输入
	public String getTempKey(){
		// Any exception while reading is swallowed, and the empty string is returned.
		String ipStr ="";
		try{
			ipStr=IOHelp.readtxt(MobileOaMainStoreFolder + "/" + getString(R.string.sdforder) + "/" + "tmp");
		}catch(Exception e){
		}
		return ipStr;
	}
	
	//检查授权文件
	public void check(){
		// Only the property value "1" turns on the key check; any other value goes straight to
		// fadeInAndOpen.
		if(PropertiesHelp.getProperty(this, "initWithKey").equals("1")){       //使用key授权方式
			// The folder is created first so the license file can be read, and later written, in
			// it.
			IOHelp.FoldCreate(main_folder);  
			String key=IOHelp.readtxt(main_folder + "/" + keyname);      //已有的授权码
		// A key passes if it contains this device-derived string anywhere, not only if it equals
		// it.
		final String temp=MDUtil.jm2Md(PhoneHelp.getDeviceId(this));
			if(key.contains(temp)){
				fadeInAndOpen();
			}else{
				final AlertDialog.Builder ab =new AlertDialog.Builder(this)
				.setIcon(R.drawable.epoint2)
				.setTitle("示例公司")
				.setMessage("无效的授权文件！\n设备ID："+PhoneHelp.getDeviceId(this))
				.setPositiveButton("输入授权码", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						final String tmpkeyinputpath=("/" + MobileOaMainStoreFolder + "/"+getString(R.string.sdforder) + "/tmp");
						LinearLayout ll = (LinearLayout)LayoutInflater.from(WMH_InitView.this)
								.inflate(R.layout.alertinput_editview, null);
						final EditText et=(EditText) ll.findViewById(R.id.ai_et);
						et.setText(IOHelp.readtxt(tmpkeyinputpath));
						AlertDialog.Builder inputab=new AlertDialog.Builder(WMH_InitView.this)
						.setIcon(R.drawable.epoint2)
						.setTitle("请输入授权码")
						.setView(ll)
						.setPositiveButton("验证", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The input is upper-cased with the default locale before the
								// containment test, so it is compared in upper case.
								String inputKey=et.getText().toString().toUpperCase(Locale.getDefault());
								
								if(inputKey.contains(temp)){
									ToastHelp.showToast(WMH_InitView.this, "授权码验证成功");
									// On success the upper-cased key is written as the license
									// file, so the next launch passes without asking.
									IOHelp.writeText2Path(("/" + MobileOaMainStoreFolder + "/"+getString(R.string.sdforder) + "/"+keyname), inputKey);
									fadeInAndOpen();
								}else{
									// A failing key is still kept in config under "epointLicKey",
									// and the input dialog is asked not to hide.
									DBHelp.setConfigValue(WMH_InitView.this, "epointLicKey", inputKey);  //保存用户输入的授权码
									ToastHelp.showToast(WMH_InitView.this, "授权码无效");
									AlertHelp.notHide(dialog);
								}
								// After either outcome the input goes to the tmp file, which fills
								// the input box as its starting text the next time the dialog
								// opens.
								IOHelp.writeText2Path(tmpkeyinputpath, inputKey);//每次输入后都保存
								
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								WMH_InitView.this.finish();
							}
						});
						inputab.create().show();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WMH_InitView.this.finish();
					}
				});
				ab.create().show();
			}
		}else{
			fadeInAndOpen();
		}
	}

	/**
	 * Fades the start screen in, then runs init() and opens the home screen or a news detail:
	 * the way on after the key check.
	 */
	public void fadeInAndOpen(){
		// Fades from 30% to full opacity over 1000 ms; the listener below opens the next screen
		// once the fade ends.
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);  //渐变动画
		aa.setDuration(1000);
		initView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				//延时后初始化
				new Thread(){	
					public void run(){
						// An interrupted sleep is only logged, and init still runs.
						try{
							// The next screen starts and this one finishes at once. init()
							// still runs about 500 ms later on this thread.
							Thread.sleep(500);
						}catch (Exception e){
							e.printStackTrace();
						}
						init();
					};
				}.start();
				//有信息id和分类编号时打开新闻详情
				if (!TextUtils.isEmpty(infoid) && !TextUtils.isEmpty(categorynum)) {
					Intent intent = new Intent();
					intent.setClass(WMH_InitView.this, WMH_NewsDetailView.class);
					intent.putExtra("pagetype", "0");
					intent.putExtra("infoid", infoid);
					intent.putExtra("categorynum", categorynum);
					WMH_InitView.this.startActivity(intent);
					finish();
				} else {
					//跳转页面
					Intent intent=new Intent(WMH_InitView.this,WMH_GPS_View.class);
					Bundle bundle=new Bundle();
					bundle.putString("flog", "initview");
					intent.putExtras(bundle);
					startActivity(intent);
					WMH_InitView.this.finish();
				}
			}
		});
	}
	
	
	// 上报设备id和手机类型,统计APK安装
	public void getApkTj() {
		// Sends the device id as serialid and the model string as phonetype, each HTML-encoded;
		// the response is only logged, and any failure is caught here.
		try {
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(
					getString(R.string.url_wmh),
					"GetApkTj",
					getString(R.string.namespace_wmh));
			webservice.addProperty("ValidateData",
					"VALIDATE_DATA_PLACEHOLDER");
			webservice		
					.addProperty(
							"ParasXml",
							"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><serialid>"
									+ TextUtils.htmlEncode(String.valueOf(deviceid))+"</serialid><phonetype>"+TextUtils.htmlEncode(String.valueOf(MANUFACTURER))+"</phonetype></paras>");
			// 连接服务器
			String bs = webservice.start();
			Log.i("andli", bs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init(){
		// The database is restored first, so it exists before the image request, and a failed
		// request does not stop it.
		loadData();//加载离线数据库
		//获取启动页图片
		try{
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(getString(R.string.url_wmh),
					"GetSyImage", 
					getString(R.string.namespace_wmh));
			webservice.addProperty("ValidateData", "VALIDATE_DATA_PLACEHOLDER");
			webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras></paras>");
			String bs=webservice.start();
			// Nothing is changed unless the response contains "images"; the values are then read
			// out of the XML by name.
			if (bs.contains("images")) {
				String imgurl = StringHelp.getXMLAtt(bs,
						"images");
				String imgid = StringHelp.getXMLAtt(bs,
						"imgid");
				String count = StringHelp.getXMLAtt(bs,
						"count");
				categorynum = StringHelp.getXMLAtt(bs, "categorynum");
				// A count of "1" means one start image to use; any other count sets ISHASINITIMG
				// to "0", so the next launch shows no cached image.
				if (count.equals("1")) {
					// When the stored id equals the new imgid the image is already cached, and the
					// method returns without downloading or logging.
					if (DBHelp.getConfigValue(this, "INITIMAGEID") != null
							&& !DBHelp.getConfigValue(this, "INITIMAGEID").equals("") 
							&& DBHelp.getConfigValue(this, "INITIMAGEID").equals(imgid)) {
						//图片已缓存
						return;
					}else{
						 java.net.URL url = new URL(imgurl); 
						 InputStream is = url.openConnection().getInputStream(); 
						 BufferedInputStream bis = new BufferedInputStream(is); 
						 
						 // The whole stream is read into bytes before decoding, so the bitmap is
						 // built from the full download.
						 byte[] b = AysnLoadImgByIDHelp.getBytes(bis); 
						 bis.close();
						 Bitmap dBitmap=BitmapFactory.decodeByteArray(b, 0, b.length); 
						 boolean ismake=AysnLoadImgByIDHelp.saveImg(getString(R.string.hpyw_init_img_cachespath),this,imgid,dBitmap);
						 // Config is updated only when saving worked, since onCreate loads the
						 // image by this id; the bitmap is posted to the handler either way.
						 if (ismake) {
							 DBHelp.setConfigValue(this, "ISHASINITIMG", "1");
							 DBHelp.setConfigValue(this, "INITIMAGEID", imgid);
							
						}
						 handler.obtainMessage(0, dBitmap).sendToTarget();
					}
					
				}else {
					DBHelp.setConfigValue(this, "ISHASINITIMG", "0");
				}
			}
			LogHelp.LogI(bs);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 加载数据库
	 */
	public void loadData(){
		boolean exist=DBHelp.exist(this);
		// An existing database is never overwritten by the bundled copy.
		if(exist){
			LogHelp.LogI("数据库存在！");
			return;
		}
		try{
			File dbfolder=new File(getString(R.string.dbpath));  //创建
			if(!dbfolder.exists()){        //数据库路径不存在
				dbfolder.mkdirs();
			}
			
			InputStream fis = this.getResources().getAssets().open(backup_db);
			FileOutputStream fos=new FileOutputStream(getString(R.string.dbpath)+getString(R.string.dbname));
			int count=0;
			byte[] data=new byte[1024];
			// read returns the number of bytes read, or -1 at the end, and only that many are
			// written, so a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
			while((count=fis.read(data))!=-1){
				fos.write(data, 0, count);
			}
			fos.flush();
			fos.close();
			fis.close();
			LogHelp.Log2SDInfo("安装包备份数据库恢复成功！");
		}catch (IOException e){
			// An IOException, such as a missing asset, is logged and the app goes on without a
			// restored database.
			LogHelp.Log2SDInfo("安装包没有备份数据库！");
		}

	}

}
