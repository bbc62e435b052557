/*
 * Base screen with a title bar, a top progress bar, two alternative content areas and one shared
 * modal progress dialog. The inflater, bar views and content areas get values only through the
 * setters, so they must be set before the add...ContentViewAndTitle methods run. Each add method
 * hides the other content area and fills the chosen one. refreshUI, which EpointTask posts to the
 * UI thread, hides both progress indicators.
 */
package frame4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EpointPhoneActivity extends Activity implements EpointActivityBase,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	// 二级头部的总layout，包含属性。
	private RelativeLayout rlTopBar;
	// 布局加载器
	private LayoutInflater inflater;
	// 头部文字
	private TextView tvTitle;
	// 头部左右图标。
	private ImageButton ivLeft, ivRight;
	// 头部下面的进度条
	private ProgressBar pbGress;
	// 头部右侧按钮
	private Button btRight;
	// 二级页面的内容区。
	private ViewGroup llContent, scContent;
	// 弹出层
	public ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is set, so it comes right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
	}

	/***
	 * 添加了头部导航Layout后，把主要内容Layout放在指定的位置上.
	 * 
	 * @param layoutContent
	 *            主要内容Layout的ID
	 * @param title
	 *            标题。
	 */
	public void addContentViewAndTitle(int layoutContent, String title) {
		// Needs the inflater from setInflater; inflating with a null parent drops the layout
		// root's own parameters, and the fill-parent ones added next replace them.
		View v = inflater.inflate(layoutContent, null);
		addContentViewAndTitle(v, title);
	}

	/***
	 * 添加了头部导航Layout后，把主要内容Layout放在指定的位置上.
	 * 
	 * @param layoutContent
	 *            ：主要内容，占满整个屏幕。
	 * @param title
	 *            : 标题。
	 */
	public void addContentViewAndTitle(View layoutContent, String title) {
		// Views are appended, not replaced, so calling this twice stacks both contents in the
		// plain area.
		this.scContent.setVisibility(View.GONE);	
		llContent.addView(layoutContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));	
		// The title is parsed as HTML, so markup in it is rendered instead of shown as text.
		tvTitle.setText(Html.fromHtml(title));
	}

	/***
	 * 添加了头部导航Layout后，把主要内容Layout放在指定的位置上.
	 * 
	 * @param layoutContent
	 *            主要内容Layout的ID
	 * @param title
	 *            标题。
	 */
	public void addScrollContentViewAndTitle(int layoutContent, String title) {
		View v = inflater.inflate(layoutContent, null);
		addScrollContentViewAndTitle(v, title);

	}

	/**
	 * 添加了头部导航Layout后，在指定的位置上加入主要功能模块。
	 * 
	 * @param layoutContent
	 *            ： 主要功能模块。
	 * @param title
	 *            ：导航栏文字。
	 */
	public void addScrollContentViewAndTitle(View layoutContent, String title) {
		// Works like the plain variant in reverse: it hides the plain area and appends to the
		// scrolling one.
		this.llContent.setVisibility(View.GONE);
		scContent.addView(layoutContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.tvTitle.setText(Html.fromHtml(title));
	}

	/***
	 * 隐藏二级顶栏。
	 */
	public void hideTopBar() {
		rlTopBar.setVisibility(View.GONE);
	}

	/***
	 * 显示顶部的进度条。
	 */
	public void showTopProgressBar() {
		// refreshUI hides this bar again.
		this.pbGress.setVisibility(View.VISIBLE);
	}

	/**
	 * An override that skips super leaves the top progress bar and any dialog showing after a task
	 * completes.
	 */
	@Override
	public void refreshUI(long taskId, Object obj) {
		// 隐藏二级顶栏的进度条。
		this.pbGress.setVisibility(View.GONE);
		// 隐藏弹出层。
		hideDialogMiddle();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Matches by identity, so it acts only when this activity is the left icon's listener and
		// that same ImageButton was passed to setIvLeft.
		if (v == ivLeft) {
			finish();
		}
	}

	// 手机通用模态显示层
	public void showDialogMiddle(String msg) {
		// A null or empty message falls back to the default loading text.
		if (msg == null) {
			msg = "";
		}
		if (msg.equals("")) {
			msg = "正在加载数据...";
		}
		// Each call closes any dialog still showing before creating a new one in mpDialog. It
		// cannot be cancelled with the back key.
		hideDialogMiddle();
		mpDialog = new ProgressDialog(this);
		mpDialog.setMessage(msg);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		mpDialog.show();
	}

	// 手机通用模态隐藏层
	public void hideDialogMiddle() {
		// Does nothing when no dialog exists or it is already closed, so refreshUI can call it
		// after tasks that showed none.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	public ViewGroup getLlContent() {
		return llContent;
	}

	/**
	 * Setters only swap the reference; views already added to the old container stay where they
	 * are.
	 */
	public void setLlContent(ViewGroup llContent) {
		this.llContent = llContent;
	}

	public ViewGroup getScContent() {
		return scContent;
	}

	public void setScContent(ViewGroup scContent) {
		this.scContent = scContent;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public ImageButton getIvLeft() {
		return ivLeft;
	}

	public void setIvLeft(ImageButton ivLeft) {
		this.ivLeft = ivLeft;
	}

	public ImageButton getIvRight() {
		return ivRight;
	}

	public void setIvRight(ImageButton ivRight) {
		this.ivRight = ivRight;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public RelativeLayout getRlTopBar() {
		return rlTopBar;
	}

	public void setRlTopBar(RelativeLayout rlTopBar) {
		this.rlTopBar = rlTopBar;
	}

	public ProgressBar getPbGress() {
		return pbGress;
	}

	public void setPbGress(ProgressBar pbGress) {
		this.pbGress = pbGress;
	}

	public Button getBtRight() {
		return btRight;
	}

	public void setBtRight(Button btRight) {
		this.btRight = btRight;
	}

	/**
	 * Empty by default; subclasses override it after they register this activity on a list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
}
