/*
 * Abstract base Activity for the app's screens. onCreate loads settings from string resources,
 * hides the title bar and keyboard, locks portrait, registers the screen in the application's
 * list, inflates the subclass layout from getLayoutInt, overlays the shared top bar and then calls
 * initControls. The click, list-item, long-click, scroll, menu, activity-result, resume, pause and
 * destroy callbacks each wrap an overridable superOn... hook in try/catch, so an exception is
 * logged and toasted rather than propagated. Background results arrive through executeRefresh,
 * which closes the wait dialog and top progress bar, filters known error strings, passes anything
 * else to refreshForNewTask and finally clears isTaskExecuteFlag. The theme helpers all depend on
 * the backgroundcolor config value.
 */
package com.quaralia.wmh.bizlogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.ControlsHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.ToastHelp;

/*
SuperView   应用的父视图类

 */
public abstract class SuperView extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
	/**
	 * Static, so one field is shared by all SuperView instances.
	 */
	public static AlertDialog epointDialog;
	// ///////////////////////////////////////////////////////App变量///////////////////////////////////////////
	public int layoutpage = 0;

	// 等待同步
	public boolean isTaskExecuteFlag = false;

	/**
	 * Root of the inflated subclass layout; the top bar is added into it as a child, and
	 * setBackground paints it.
	 */
	public RelativeLayout mainFrame;

	/**
	 * Inflated from biz_topmenu and added to mainFrame after the page views, so it is drawn over
	 * them.
	 */
	public RelativeLayout topmenu;
	public RelativeLayout rlToolBar;
	/**
	 * The Application object cast to FrameParam; it holds the list of open screens and the
	 * background colour, and Task uses it to build URLs.
	 */
	public FrameParam fp;
	public TextView top_title;
	//左上角的按钮
	public Button top_left_bt;
	//右上角的按钮
	public Button top_right_bt;
	public Button top_share_bt;
	/**
	 * While this is visible, both the top-left button and the Back key do nothing.
	 */
	public ProgressBar top_pb;
	public int screenwidth;
	public int screenheight;
	public DisplayMetrics dm;
	/**
	 * These defaults are replaced in onCreate by initSetParam from string resources.
	 */
	public int pagesize = 15;
	public String hpywCategoryNum0 = "002001";
	public String hpywCategoryNum1 = "";
	public String hpywCategoryNum2 = "";
	public String bmfwCategoryNum = "";
	public String fwdhCategoryNum = "";
	public String tsxwCategoryNum = "";
	public String qzfCategoryNum = "";
	/**
	 * Holds only the latest wait dialog; showDialog_wait replaces it and hideWaitDialog dismisses
	 * it.
	 */
	public ProgressDialog m_Dialog;// 弹框提示

	///////////////////////////////////////////////////////SuperView系统方法常用///////////////////////////////////////////
	public SuperView() {
		super();
	}

	/**
	 * Integer.valueOf throws NumberFormatException if the pagesize resource is not an integer, and
	 * this runs before the try in onCreate, so that exception is not caught there.
	 */
	private void initSetParam() {
		pagesize = Integer.valueOf(getString(R.string.pagesize));
		hpywCategoryNum0 = getString(R.string.hpywcategorynum0);
		hpywCategoryNum1 = getString(R.string.hpywcategorynum1);
		hpywCategoryNum2 = getString(R.string.hpywcategorynum2);
		fwdhCategoryNum = getString(R.string.fwdhcategorynum);
		bmfwCategoryNum = getString(R.string.bmfwcategorynum);
		tsxwCategoryNum = getString(R.string.tsxwCategoryNum);
		qzfCategoryNum = getString(R.string.qzfCategoryNum);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSetParam();
		try {
			// 如果sdcard不可用，退出
			if (!Environment.getExternalStorageState().equals("mounted")) {
				ToastHelp.showToast(SuperView.this, "请检查SD卡是否可用！");
				finish();
			}
			// 隐藏title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//固定竖屏方向显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			//设置隐藏键盘
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// 初始化全局变量
			fp = (FrameParam) getApplication();
			if(fp==null)
			{
				ToastHelp.showToast(SuperView.this,"全局变量异常，建议退出软件重新登录！");				
			}
			// Registers this screen in the application-wide list; onDestroy removes it again.
			fp.getAlist().add(this);
			
			//取出创建视图时的界面
			LayoutInflater inflater = LayoutInflater.from(this);
			// The subclass supplies the layout id; it is inflated without a parent and then added
			// as content that fills the window.
			layoutpage = getLayoutInt();
			mainFrame = (RelativeLayout) inflater.inflate(layoutpage, null);
			RelativeLayout.LayoutParams paramsheet = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			//主界面内容
			addContentView(mainFrame, paramsheet);
			
			//顶层标题栏内容
			topmenu = (RelativeLayout) inflater.inflate(R.layout.biz_topmenu,
					null);
			rlToolBar = (RelativeLayout) topmenu.findViewById(R.id.rlToolbar);
			top_title = (TextView) topmenu.findViewById(R.id.gp_topbar_tvtitle);
			RelativeLayout.LayoutParams topmenuparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// WRAP_CONTENT with no alignment rules places the bar at the top-left of mainFrame.
			mainFrame.addView(topmenu, topmenuparam);

			// 接受新页面标题参数
			if (getIntent().getStringExtra("viewtitle") != null) {
				// A title passed in the Intent extra viewtitle takes precedence over the
				// subclass's setTitle().
				top_title.setText(getIntent().getStringExtra("viewtitle"));
			} else {
				top_title.setText(setTitle());
			}
			
			// 主菜单按钮
			top_left_bt = (Button) findViewById(R.id.gp_topbar_leftbt);
			// top_pb is assigned a few lines below, before any click can be delivered, so the
			// check inside the listener sees it.
			top_left_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (top_pb.getVisibility() != View.VISIBLE) {
						finish();
					}
				}
			});
			top_right_bt = (Button) findViewById(R.id.gp_topbar_rightbt);
			// Hidden until a subclass calls showTopRightBtn.
			top_right_bt.setVisibility(View.INVISIBLE);

			// 刷新进度条
			top_pb = (ProgressBar) findViewById(R.id.gp_topbar_pbar);

			// 分享按钮
			top_share_bt = (Button) findViewById(R.id.sharebutton);
			top_share_bt.setVisibility(View.INVISIBLE);

			// Runs last, once every top-bar field is set, so subclasses can use top_title,
			// top_right_bt and top_pb inside initControls.
			initControls();

		} catch (Exception ex) {
			// A failure while building the screen is logged and toasted; the activity stays open
			// with whatever was built so far.
			handleException(ex);
		}
	}

	/**
	 * 处理后台任务返回的结果
	 * 并重置isTaskExecuteFlag 标志位
	 * @param params
	 */
	public void executeRefresh(int TaskId, Object... params) {
		MainService.allNewTask.size();
		// Closing the dialog and bar before checking the result makes them disappear on both error
		// and success.
		hideWaitDialog();
		// 隐藏加载进度条
		top_pb.setVisibility(View.GONE);

		try {
			// Needs at least one non-null result. An empty params array or a null first value
			// throws; the reset in finally still runs, so isTaskExecuteFlag is cleared.
			String bs = params[0].toString();
			// Example: a result beginning with "INTERFACE_ERR" shows the interface warning and
			// refreshForNewTask is not called; a result that matches none of the three prefixes
			// counts as success.
			if (bs.startsWith("connection timed out")) {
				ToastHelp.showAndroidToastWorning(SuperView.this, "网络连接超时");
			} else if (bs.startsWith("<ERR>INTERFACE_ERR</ERR>")
					|| bs.startsWith("INTERFACE_ERR")) {
				ToastHelp.showAndroidToastWorning(SuperView.this, "服务接口异常");
			} else if (bs.startsWith("<ERR>NO_SUCH_METHOD</ERR>")
					|| bs.startsWith("NO_SUCH_METHOD")) {
				ToastHelp.showAndroidToastWorning(SuperView.this, "消息发送失败");
			} else {
				System.out.println("refreshForNewTask");
				refreshForNewTask(TaskId, params);// 方法执行成功后的界面方法
			}
		} catch (Exception ex) {
			// Exceptions thrown by refreshForNewTask end up here too.
			handleException(ex);
		} finally {
			// Reset for error strings, for success and for failures alike.
			isTaskExecuteFlag = false;
		}
	}

	/**
	 * 返回
	 * 是否有任务正在执行
	 * @return
	 */
	public boolean synTask() {
		// Reports isTaskExecuteFlag: true while a task is marked as running, until executeRefresh
		// resets it.
		if (isTaskExecuteFlag == false) {
			return false;
		} else {
			return true;
			
		}
	}

	/**
	 * 隐藏已经显示的弹框
	 */
	public void hideWaitDialog() {
		// Does nothing when no dialog has been created or it is already closed.
		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
	}

	/**
	 * 
	 * @return 获取上下文对象
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * 弹框进度条
	 * 
	 * @param msg
	 */
	public void showDialog_wait(String msg) {
		// null and the empty string both fall back to the default loading text.
		if (msg == null) {
			msg = "";
		}
		String s = msg.equals("") ? "正在加载数据..." : msg;
		// Each call closes any dialog still showing before creating a new one in m_Dialog.
		hideWaitDialog();
		m_Dialog = new ProgressDialog(this);
		m_Dialog.setMessage(s);
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so it stays until hideWaitDialog runs, directly or through
		// executeRefresh or the next showDialog_wait.
		m_Dialog.setCancelable(false);
		m_Dialog.show();
	}

	/**
	 * 设置TextView的字体颜色
	 * 
	 * @param id
	 * @return
	 */
	public TextView getLayoutTextViewById(int id) {
		// Looks the view up and applies the theme text colour: white under the 'background' theme,
		// black otherwise.
		TextView tv = (TextView) findViewById(id);
		setTextViewFontColor(tv);
		return tv;
	}

	/**
	 * 设置快捷按钮，参数为图片id
	 * 
	 * @param drawableID
	 */
	public void showTopRightBtn(int drawableID) {
		// Clicks go to this activity's onClick and from there to superOnClick.
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setBackgroundResource(drawableID);
		top_right_bt.setOnClickListener(this);
	}

	/**
	 * 设置快捷按钮，参数为标题
	 * 
	 * @param btTitle
	 */
	public void showTopRightBtn(String btTitle) {
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setText(btTitle);
		top_right_bt.setOnClickListener(this);
	}

	/**
	 * 显示进度条，右上角
	 */
	public void showRightProgressBar() {
		top_pb.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条，右上角
	 */
	public void hideRightProgressBar() {
		top_pb.setVisibility(View.GONE);
	}

	/**
	 * 修改背景颜色
	 * 
	 * @param backgroundcolor1
	 *            背景颜色的id值（未使用，背景由配置决定）
	 */
	public void setBackground(int backgroundcolor1) {
		// The argument plays no part; any config value other than exactly 'background', including
		// an empty or failed read, selects the white drawable.
		if (getBackgroundStr().equals("background")) {
			mainFrame.setBackgroundResource(R.drawable.background);
		} else {
		    	mainFrame.setBackgroundResource(R.drawable.white);
		}
	}

	/**
	 * 设置全屏模式
	 */
	public void setScreenMode() {
		// An empty config value counts as '0'; only exactly '1' turns on full screen.
		String isfullscreen_db = DBHelp
				.getConfigValue(this, "isfullscreen");
		String isfullscreen;
		if (isfullscreen_db.equals(""))
			isfullscreen = "0";
		else
			isfullscreen = isfullscreen_db;
		// In the other branch only FLAG_FULLSCREEN lies inside the mask, so setFlags clears that
		// bit and leaves the bits outside the mask as they were.
		if (isfullscreen.equals("1")) {
			// 全屏模式
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// 添加非全屏的flag
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, which reports the event as not consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (top_pb.getVisibility() != View.VISIBLE) {
				KEYCODE_BACK();
			}
			break;
		}
		return false;
	}
	
	
	/**
	 * 点击返回事件
	 */
	public void KEYCODE_BACK() {
		// Subclasses override this to change what Back does; it runs only while top_pb is not
		// visible.
		finish();
	}

	/**
	 * 子类可重写的方法:设置标题
	 * @return
	 */
	public String setTitle() {
		// Used for the top title only when the Intent has no viewtitle extra.
		return "";
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Subclass click logic belongs in superOnClick; its exceptions are caught and reported
			// here.
			superOnClick(v);
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	/**
	 * 因为子类都继承了父类，不能再用onClick去监听（当然你也可以），而要用superOnClick去实现
	 * @param v
	 */
	public void superOnClick(View v)
	{
		if (ControlsHelp.isFastDoubleClick())
		{
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			superOnItemClick(parent, view, position, id);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Empty by default; subclasses override this instead of onItemClick.
	 */
	public void superOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	/**
	 * 异常捕捉方法
	 * 
	 * @param e
	 */
	public void handleException(Exception e) {
		// Writes the exception to the SD log, then shows the err_tip string as a toast, passing
		// 1000 as the duration argument.
		LogHelp.Log2SDErr(e);
		ToastHelp
				.showToast(SuperView.this, getString(R.string.err_tip), 1000);
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Background, top-bar drawables and full-screen mode are applied again on every
			// resume, so config changes made on another screen appear when this one returns;
			// superOnResume runs last.
			setBackground(fp.getBackgroundcolor());
			top_left_bt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.wb_back_btn));
			top_right_bt
					.setBackgroundResource(R.drawable.shhp_topbar_sharebutton);
			top_share_bt
					.setBackgroundResource(R.drawable.shhp_topbar_collectbutton);
			setScreenMode();
			superOnResume();
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * 重写界面onresume
	 */
	public void superOnResume() {

	}

	/**
	 * 获取背景颜色的字符串
	 * 
	 * @return 背景颜色:background,正常,white,暗夜
	 */
	public String getBackgroundStr() {
		// A read failure is logged and becomes an empty string, which the theme helpers treat like
		// any value other than 'background'.
		String bg = "";
		try {
			bg = DBHelp.getConfigValue(this,
					"backgroundcolor");

		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			bg = "";
		}
		return bg;
	}

	/**
	 * 获取背景色的对应的黑白色
	 * 
	 * @return 背景颜色的
	 */
	public String getBlackOrWhiteColor() {
		String backgroundcolor;
		// 'background' gives the name white, anything else gives black.
		if (getBackgroundStr().equals("background")) {
			backgroundcolor = "white";
		} else {
			backgroundcolor = "black";
		}
		return backgroundcolor;
	}

	/**
	 * 获取背景颜色的黄绿色
	 * 
	 * @return 背景颜色的
	 */
	public String getYGColor() {
		String backgroundcolor;
		// 'background' gives yellow, anything else gives green.
		if (getBackgroundStr().equals("background")) {
			backgroundcolor = "yellow";
		} else {
			backgroundcolor = "green";
		}
		return backgroundcolor;
	}

	/**
	 * 设置字体颜色
	 */
	public void setTextViewFontColor(TextView tv) {
		if (getBackgroundStr().equals("background")) {
			tv.setTextColor(getResources().getColor(R.color.realwhite));
		} else {
			tv.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 设置字体颜色
	 */
	public void setButtonFontColor(Button tv) {
		if (getBackgroundStr().equals("background")) {
			tv.setTextColor(getResources().getColor((R.color.realwhite)));
		} else {
			tv.setTextColor(getResources().getColor((R.color.black)));
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// super.onDestroy runs first, then the screen leaves the application's list and
			// superOnDestroy runs.
			super.onDestroy();
			fp.getAlist().remove(this);
			superOnDestroy();
		} catch (Exception ex) {
			handleException(ex);
		}

	}

	/**
	 * 重写界面ondestro,防止直接覆盖错误
	 */
	public void superOnDestroy() {

	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			superOnPause();
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * 重写界面onpause,防止直接覆盖错误
	 */
	public void superOnPause() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			superOnItemLongClick(parent, view, position, id);
		} catch (Exception ex) {
			handleException(ex);
		}
		// Returns false whatever the hook does, so the long click is always reported as not
		// consumed.
		return false;

	}

	/**
	 * 重写onitemlong,防止直接覆盖错误
	 */
	public void superOnItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			superOnOptionsItemSelected(item);
		} catch (Exception ex) {
			handleException(ex);
		}
		// The hook cannot change the return value; the default Activity handling decides it.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * 重写optionselect,防止直接覆盖错误
	 */
	public void superOnOptionsItemSelected(MenuItem item) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			superOnScrollStateChanged(view, scrollState);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * 重写onscrollchange,防止直接覆盖错误
	 */
	public void superOnScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try {
			superOnScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * 重写onscroll,防止直接覆盖错误
	 */
	public void superOnScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called outside the try, so only exceptions from the subclass hook are caught
		// and reported.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			SuperOnActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	public void SuperOnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	/**
	 * 子页面跳转时播放左推动画
	 * 
	 * @param i
	 */
	@Override
	public void startActivity(Intent i) {
		super.startActivity(i);
		// overridePendingTransition has to come right after the launch call for the push_left
		// animations to apply to it.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 子页面返回时播放右推动画
	 */
	@Override
	public void finish() {
		super.finish();
		// The top-left button and KEYCODE_BACK both close the screen through this method, so each
		// exit plays the push_right animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 子页面跳转时播放左推动画
	 * 
	 * @param i
	 */
	@Override
	public void startActivityForResult(Intent i, int requestCode) {
		super.startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 抽象化findviewbyid
	 */
	public TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	public Button findBtn(int id) {
		Button btn = (Button) findViewById(id);
		// Buttons obtained this way send their clicks to this activity's onClick, and from there
		// to superOnClick.
		btn.setOnClickListener(this);
		return (Button) findViewById(id);
	}

	public EditText findEdit(int id) {
		return (EditText) findViewById(id);
	}

	public ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	public ListView findListView(int id) {
		return (ListView) findViewById(id);
	}

	/**
	 * 子类必须实现的抽象方法，获取该视图的资源文件Id
	 * 
	 * @return 该界面layout的XML文件ID
	 */
	public abstract int getLayoutInt();

	/**
	 * 该方法是用来初始化页面各控件的属性
	 */
	public abstract void initControls() throws Exception;

	/**
	 * 1.<br>
	 * 该方法为后台消息释放后组织数据的接口，子类必须实现该方法<br>
	 * 2.必须依靠服务请求数据<br>
	 * 3.该方法已过时 <br>
	 * 4.{@link #refreshForNewTask(int, Object...)} <br>
	 * 
	 * @param params
	 *            后台传来的数据
	 */
	@Deprecated
	public abstract void refresh(Object... params) throws Exception;

	/**
	 * 该方法为后台消息释放后组织数据的接口，子类必须实现该方法<br>
	 * 
	 * @param params
	 *            后台传来的数据
	 */
	public abstract void refreshForNewTask(int TaskId, Object... params)
			throws Exception;

}
