/*
 * Runs the app's background work as an Android service. Other code queues Task and NewTask objects
 * through the static add methods. Two worker threads each take the head of their list about once
 * per doTaskTime ms and run it, then post the result through a Handler to the main thread, which
 * refreshes the owning SuperView or shows an error toast. Other threads poll for new message
 * counts every five minutes while logged in, check the connection and mail or to-do counts every
 * checkNetTime ms while isNetCheck is set, and can refresh the login status. The static flags that
 * keep these loops running are set true in onCreate and false in onDestroy.
 */
package com.quaralia.wmh.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SkipFlag;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.exception.ExceptionMsg;
import com.quaralia.wmh.http.HttpHelp;
import com.quaralia.wmh.shhp.ui.setting.WMH_MSG_detailedView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MusicHelp;
import com.quaralia.wmh.tools.PhoneHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.ui.login.LoginView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台服务
 */
public class MainService extends Service  {
	/**
	 * Also used as the intent action in quitApplication to stop this service.
	 */
	public  static final String Name ="com.quaralia.wmh.service.MainService";
	/**
	 * Action of the broadcast registered in onCreate; its "msg" extra is shown as a toast.
	 */
	public static final String TaskAction = "new_epointmessage_receiver";
	public static FrameParam fp; // 全局内存控制
	public static boolean isNetCheck ; // 当前网络是否监测
	public static boolean NetIsOk ; //网络连通时标记
	private Thread taskExecuteThread; // 任务执行线程
	private Thread newTaskExecuteThread;
	public static Thread netcheckThread; // 检测网络线程
	/**
	 * check_bs sets this before throwing, doTask reads it to decide on logging, and hand shows it
	 * and then resets it to TASK_DO_ERR.
	 */
	private static String EXCEPTION_MSG = ExceptionMsg.TASK_DO_ERR; // 异常时执行的情况
	public static String NORMAL = "normal"; // 没有异常时执行的情况
	public static String ERROR = "error"; // 异常时执行的情况
	private static int CheckNetTimeOutTimesBreak = 3;
	/**
	 * Used as the notification id, so each new mail notification replaces the previous one.
	 */
	public static int MAIL_NOTIFICATION_FLAG = 1 ; //邮件通知标志
	public static int ARCHIVE_NOTIFICATION_FLAG = 2; //待办事宜通知标志
	/**
	 * Copy-on-write lists let other threads add tasks while a worker reads and removes entries.
	 */
	public static List<Task> allTask = new CopyOnWriteArrayList<Task>(); // 所有的任务池
	public static  List<NewTask> allNewTask=new CopyOnWriteArrayList<NewTask>();
	/**
	 * Sleep between connection checks; set back to 15000 after each successful check.
	 */
	public int checkNetTime = 15000; // 网络监测时间间隔
	public int doTaskTime = 1000; // 每组任务执行间隔
	/**
	 * Keeps the task, new-task and connection-check loops running.
	 */
	public static boolean isrun1 ; // 该服务线程是否执行中的标记
	public static int lastallmailnums ; // 上次邮件数
	public static int lastallarchivenums ; // 上次待办数量
	public static int newgetmailnums ; // 最新获得的邮件数
	public static int newgetarchivenums ; // 最新获得的待办事宜数量
	
	/**
	 * Keeps the five-minute message-count loop running.
	 */
	public static boolean istrue=true;
	public static int lastgetmsgnums;   
	public static int newgetmsgnums;
	public static boolean isrefreshloginstatus = true; //是否循环更新登陆状态
	/**
	 * The login-status loop only sends its request while this is true.
	 */
	public static boolean isrefreshloginstatusflag = false; //是否执行登陆状态更新
	/**
	 * 把任务添加到线程池中去
	 * 
	 * @param task
	 */
	public static void addTask(Task task) {
		// Tasks run in insertion order, one per doTaskTime: three queued tasks all start within
		// about three seconds.
		allTask.add (task);
	}
	
	public static void addNewTask(NewTask newTask){
		allNewTask.add (newTask);
	}

	/**
	 * 执行每一个任务，如果出现异常则跳过。
	 * 
	 * @param task
	 */
	public void doTask(Task task) {
		// On success the task is expected to fill obj with a HashMap holding "context" and "data",
		// which hand unpacks. On failure arg1 becomes -100 and obj becomes task.getCon(), which
		// hand casts to SuperView.
		Message mess = hand.obtainMessage(); // 线程交互
		mess.arg1 = 1; // 默认
		try {
			task.exectue(mess);
		} catch (Exception e) {
			// Timeouts flagged by check_bs are not written to the SD log.
			if (!EXCEPTION_MSG.equals(ExceptionMsg.CONNECT_TIME_OUT_ERR)) { // 服务器监测超时不要记录日志
				LogHelp.Log2SDErr(e);
			}
			mess.arg1 = -100;
			mess.obj = task.getCon();
		} finally {
			// The message is sent and the task removed whether or not it failed, so a failed task
			// is not retried.
			hand.sendMessage(mess);
			allTask.remove(task);
		}

	}
	
	private void doNewTask(NewTask task){
		
		// The message is sent only on success. On failure the task's view is finished and the
		// error is logged instead.
		Message mess =newTaskhand.obtainMessage();
		try {
			mess.arg1=1;
			task.exectue(mess);
			newTaskhand.sendMessage(mess);
		} catch (Exception e) {
			//程序执行错误
			mess.arg1=-1;
			task.getSv().finish();
			LogHelp.Log2SDErr(e);
		}finally{
			allNewTask.remove(task);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelp.Log2SDInfo("后台主线程创建！");
		// Static flags are reset here because they keep their false values from an earlier
		// onDestroy in the same process.
		isrun1 = true;
		istrue = true;
		isrefreshloginstatus = true;
		NetIsOk=true;
		// Requires the application class to be a FrameParam.
		fp = (FrameParam) getApplication(); // 初始化框架成员
		registerReceiver(new BroadcastReceiver() { // 显示各处广播来的提示
			@Override
			public void onReceive(Context context, Intent intent) {
				ToastHelp.showToast(context, intent.getStringExtra("msg"));
			}
		}, new IntentFilter(TaskAction));

		//已登录时定时检查新消息
		if(DBHelp.getConfigValue(MainService.this, "isLogin").equals("1")){
			new Thread(){
				public void run() {
					while (istrue) {
						try {
							// The first check happens five minutes after start.
							sleep(1000*60*5);  //间隔5分钟检测一次 
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if(istrue){
							try{
								String url = getString(R.string.url_wmh);
								String namespace = getString(R.string.namespace_wmh);
							    String methodName="GetInfoCount";
							    String catanum="029";
							    String SP=methodName+catanum;
							    String bs="";
							    // When offline, bs stays an empty string.
							    if (fp.isNetworkConnected()) {
							    	WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, methodName, namespace);
							    	webservice.addProperty("ValidateData",fp.getString(R.string.validatedata_wmh));
							    	webservice.addProperty("ParasXml", "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><catenum>" + catanum + "</catenum></paras>");
							    	bs = webservice.start();
							    }
							    // The previous response is cached under the key "GetInfoCount029".
							    // With no cache, last and new both come from bs, so num is 0 and
							    // nothing is shown. Example: a cached total of 7 and a new total
							    // of 10 give num 3, and the notification shows 3.
							    String SP_string=(String) fp.readObject(SP);
						    	if(SP_string==null){
						    		lastgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(bs, "TotalNumCount"));
						    	}else{
						    		lastgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(SP_string, "TotalNumCount"));;
						    	}
								newgetmsgnums=Integer.parseInt(StringHelp.getXMLAtt(bs, "TotalNumCount"));
								Log.i("andli", "newgetmsgnums"+newgetmsgnums);
								Log.i("andli",lastgetmsgnums+"lastgetmsgnums");
								int num=newgetmsgnums-lastgetmsgnums;
								Log.i("andli",num+"num");
								SP_string=bs;
								// The new response becomes the baseline for the next round.
								fp.saveObject(SP_string, SP);
								if(num>0){
									ToastHelp.sendBroadcastToast(getApplicationContext(), "收到新消息！",
											R.drawable.view_folder_unread);
									Log.i("andli", "收到新消息！");
									showMailNotification(num);
								}
							}catch(Exception e){
								// 忽略本次检查的异常
							}								
						}
					}
				}
			}.start();
		}
		// The list lock is held while the task runs, so the worker handles one task at a time.
		taskExecuteThread = new Thread() { // 新建线程执行任务
			public void run() {
				while (isrun1) {
					synchronized (allTask) {
							if (allTask.size() > 0)
								doTask(allTask.get(0)); // 执行任务
					}
					try {
						sleep(doTaskTime); // 休息后执行下一个任务
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		taskExecuteThread.start();
		
		newTaskExecuteThread =new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (isrun1) {
					synchronized (allNewTask) {
							if (allNewTask.size() > 0)
								doNewTask(allNewTask.get(0)); // 执行任务
					}
					try {
						Thread.sleep(doTaskTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} // 休息后执行下一个任务
				}
			}
		});
		newTaskExecuteThread.start();
		netcheckThread = new Thread() { // 启动网络检测线程
			public void run() {
				while (isrun1) {
					try {
						if (isNetCheck){
							String url = fp.getSeamurl()
									+ "?requestType=CheckConnectionAndGetInfo" + "&userguid="
									+ fp.getUserguid();
							String bs = HttpHelp.getHttpBackWithNOCheck(url);
							// Counts are updated only for responses containing
							// responseinfo_success.
							if(bs.contains("responseinfo_success")){//邮件通知
								newgetmailnums = Integer.parseInt(StringHelp.getXMLAtt(bs, "allmailnums"));
								// Example: last 4 and new 6 give mailcha 2, which triggers a toast
								// and a notification showing the total 6 rather than the
								// difference. Because lastallmailnums starts at 0, any nonzero
								// count notifies on the first check.
								int mailcha=newgetmailnums - lastallmailnums;
								if (mailcha >0) {
									ToastHelp.sendBroadcastToast(getApplicationContext(), "收到新邮件！",
											R.drawable.view_folder_unread);
									showMailNotification(newgetmailnums);
								}
								//待办事宜通知
								newgetarchivenums = Integer.parseInt(StringHelp.getXMLAtt(bs, "allarchivenums"));
								int archivecha=newgetarchivenums - lastallarchivenums;
								if (archivecha>0) {
									MusicHelp.playMusic(MainService.this,"task.mid");
									ToastHelp.sendBroadcastToast(getApplicationContext(), "收到待办事宜！",
											R.drawable.epoint2);
									
								}	
								// Baselines are updated only after both comparisons have run.
								lastallarchivenums = newgetarchivenums;
								lastallmailnums = newgetmailnums;
								checkNetTime = 15000;
								NetIsOk=true;
							}
						}
					} catch (Exception e) {
						LogHelp.Log2SDErr(e);
						ToastHelp.sendBroadcastToast(getApplicationContext(),
								ExceptionMsg.NET_CHECK_ERR, 0);
					}
					try {
						// An interrupt only logs and the loop continues.
						sleep(checkNetTime);
					} catch (InterruptedException e) {
						LogHelp.LogI("网络监测线程休眠中断！");
					}

				}
			}
		};
		netcheckThread.start();
		// The login-status loop starts only when the property changeLoginStatus equals "1".
		if(PropertiesHelp.getProperty(MainService.this, "changeLoginStatus").equals("1")){
			new Thread(){//更新登陆状态，5分钟更新一次
				public void run() {
					while (isrefreshloginstatus) {
						try {
							sleep(1000*60*5);  //间隔5分钟检测一次 
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if(isrefreshloginstatusflag){
							try{
								String url = fp.generateUrl("ChangeLoginStatus", fp.getUserguid(),
										PhoneHelp.getDeviceId(MainService.this));
								String bs = HttpHelp.getHttpBackWithNOCheck(url);
								if(bs.equals("LOGIN_STATUS_UPDATED")){
									LogHelp.LogI("登陆状态更新成功");
								}else if(bs.equals("ANOTHER_DEVICE_LOGIN")&&
										PropertiesHelp.getProperty(MainService.this, "singleDeviceLogin").equals("1")){//被另一台设备登录，则重新登录
									// When the account was logged in on another device and
									// singleDeviceLogin is "1", this opens LoginView carrying the
									// skip flag. FLAG_ACTIVITY_NEW_TASK is required when starting
									// an activity from a service context.
									Intent callIntent = new Intent("android.intent.action.CALL");
									callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									callIntent.setClass(MainService.this, LoginView.class);
									callIntent.putExtra(SkipFlag.SKIP_TAG, SkipFlag.MAINSERVICE_ANOTHER_LOGIN_FLAG);
									startActivity(callIntent);
								}
							}catch(Exception e){
								LogHelp.Log2SDInfo("更新登陆状态异常");
							}								
						}
					}
				}
			}.start();
		}

		
	}
	
	/**
	 * arg1 -100 means the task failed, 1 means success, and any other value gives APP_EXECTUE_ERR.
	 */
	private Handler hand = new Handler() { // 交互方法
		@Override
		public void handleMessage(Message mess) {
			SuperView sv =null;
			try {
				if (mess.arg1 == -100) { // 异常处理，显示错误
					ToastHelp.sendBroadcastToast(getApplicationContext(), EXCEPTION_MSG, 0);
					// Reset after showing, so a later failure that did not go through check_bs
					// shows the generic message.
					EXCEPTION_MSG = ExceptionMsg.TASK_DO_ERR;
					 sv = (SuperView) mess.obj;
					sv.refresh(ERROR); // 通知ui线程
																// 刷新
				} else if (mess.arg1 == 1) { // 正常执行
					HashMap<String, Object> map = (HashMap<String, Object>) mess.obj;
					sv = (SuperView) map.get("context");
					Object data = map.get("data");
					catachRefreshUIException(sv,data);
				} else { // 程序执行错误
					ToastHelp.sendBroadcastToast(getApplicationContext(), ExceptionMsg.APP_EXECTUE_ERR, 0);
				}
			} catch (Exception e) {
				// If unpacking or refreshing fails, the view is finished when one was obtained.
				if(sv!=null){
					sv.finish();
				}
				LogHelp.Log2SDErr(e);
				ToastHelp.sendBroadcastToast(getApplicationContext(), ExceptionMsg.UI_REFRESH_ERR, 0);
			}
		}
	};
	
	/**
	 * Handles only arg1 == 1; its map also carries "taskId", which is passed to executeRefresh.
	 */
	private Handler newTaskhand = new Handler() { // 交互方法
		@Override
		public void handleMessage(Message mess) {
			if(mess.arg1==1){
				try {
					
					HashMap<String, Object> map = (HashMap<String, Object>) mess.obj;
					SuperView sv = (SuperView) map.get("context");
					Object data = map.get("data");
					int taskid=(Integer) map.get("taskId");
					System.out.println("当前新任务数："+allNewTask.size());
					sv.executeRefresh(taskid, data);
				} catch (Exception e) {
					sendErrorMessageToast(e);
				}
			}
		}
	};
	
	/**
	 * Logs the error and broadcasts its message on the action named by receiverToastActionName.
	 */
	private void sendErrorMessageToast(Exception e){
		LogHelp.Log2SDErr(e);
		Intent intent = new Intent(getString(R.string.receiverToastActionName));
		intent.putExtra("msg", e.getMessage());
		sendBroadcast(intent);
	}
	
	/**
	 * A refresh failure finishes the view and shows UI_REFRESH_ERR instead of crashing the
	 * handler.
	 */
	private void catachRefreshUIException(SuperView sv,Object data){
		try {
			sv.refresh(NORMAL, data); // 通知ui线程刷新
		} catch (Exception e) {
			sv.finish();
			LogHelp.Log2SDErr(e);
			ToastHelp.sendBroadcastToast(MainService.this, ExceptionMsg.UI_REFRESH_ERR, 0);
		}	
	}
	
	//邮件通知
    protected void showMailNotification(int mailcount) {  
        // Tapping the notification opens WMH_MSG_detailedView with the count as the string extra
        // "num".
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        CharSequence from = getString(R.string.prjname);  
        CharSequence message = "您当前有"+mailcount+"封未读消息！"; 
        
        Intent intent = new Intent(MainService.this, WMH_MSG_detailedView.class);  
        intent.putExtra("num", Integer.toString(mailcount));  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        Log.i("andli","第一次收到"+mailcount);
          
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest count.
        PendingIntent contentIntent = PendingIntent.getActivity(  
                MainService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        CharSequence tickerText = getString(R.string.prjname)+"--邮件提示";
        Notification notif = new Notification(R.drawable.epoint2, tickerText,  
                System.currentTimeMillis());  
        notif.defaults |= Notification.DEFAULT_SOUND;  
        notif.defaults |= Notification.DEFAULT_VIBRATE; 
		notif.defaults |= Notification.DEFAULT_LIGHTS;
        notif.flags |= Notification.FLAG_AUTO_CANCEL;  
        notif.setLatestEventInfo(MainService.this, from, message, contentIntent);  
        // Wait 100 ms, vibrate 250 ms, pause 100 ms, then vibrate 500 ms.
        notif.vibrate = new long[] { 100, 250, 100, 500}; 
        nm.notify(MAIL_NOTIFICATION_FLAG, notif);  
                
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogHelp.LogI("后台服务线程销毁！");
		// Threads are not interrupted; each loop exits after its current sleep ends.
		isrun1 = false;
		istrue = false;
		isrefreshloginstatus = false;
	}
	/**
	 * Compares the whole response against three markers, sets the matching message, and throws a
	 * plain Exception that doTask catches.
	 */
	public static void check_bs(String bs) throws Exception{
		if (bs.equals("connection timed out")) {
			EXCEPTION_MSG = ExceptionMsg.CONNECT_TIME_OUT_ERR;
			throw new Exception();
		}
		if (bs.equals("NO_SUCH_METHOD")) {
			EXCEPTION_MSG = ExceptionMsg.NO_INTERFACE_METHOD_ERR;
			throw new Exception();
		}
		if (bs.equals("INTERFACE_ERR")) {
			EXCEPTION_MSG = ExceptionMsg.INTERFACE_ERR;
			throw new Exception();
		}
	}
	
	/**
	 * 程序退出的时候，处理退出的事情,如关闭线程
	 * 
	 * @param con
	 */
	public static void quitApplication(Context con) {
		try {
			// Finishes every tracked activity, stops this service, asks the activity manager to
			// close the package, then ends the process.
			for (Activity activity : fp.getAlist()) {
				if (activity != null)
					activity.finish();
			}
			Intent serviceIntent = new Intent(MainService.Name);
			con.stopService(serviceIntent);
			ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);//获取应用程序管理器
			am.restartPackage( "com.quaralia.wmhstudy" );//强制关闭,
			System.exit(0);
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			ToastHelp.sendBroadcastToast(con, ExceptionMsg.APP_QUIT_ERR, 0);
		
		}
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning=false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 30 running services and matches by class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning=true;

				break;
			}
		}
		return isRunning;
	}
	/**
	 * 是否是异常
	 * 
	 * @return
	 */
	public static boolean chechbs_isinnormal(String bs) {
		// Returns true for an abnormal response. It matches by prefix, and interface errors here
		// are wrapped in ERR tags, unlike the bare strings check_bs compares.
		if (bs.startsWith("connection timed out")||
			bs.startsWith("<ERR>INTERFACE_ERR</ERR>")||
			bs.startsWith("<ERR>NO_SUCH_METHOD</ERR>")){
			return true;
		}
		else
			return false;
	}


}
