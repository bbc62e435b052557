/*
 * Main screen built on SuperView, which shows the app's features as a paged grid of icon buttons
 * with a circle page indicator. initControls sets up the title bar, runs MainView's welcome, tip
 * and update checks, and links the ViewFlow to its indicator. On every resume, initIcon rebuilds
 * the icon list and a fresh MainViewCircleAdapter is installed at page 0. The background images
 * are then chosen from the same background string that the adapter uses for button text colour.
 * The back key quits the app through MainView.
 */
package org.taptwo.android.widget.viewflow.example;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.GVIcon;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.ui.attachmanager.AttachManagerView;
import com.quaralia.wmh.ui.contacts.ContactsView;
import com.quaralia.wmh.ui.ds.DSView;
import com.quaralia.wmh.ui.infopub.InformationPubView;
import com.quaralia.wmh.ui.mail.MailMain;
import com.quaralia.wmh.ui.main.MainView;
import com.quaralia.wmh.ui.notice.NoticeListView;
import com.quaralia.wmh.ui.sysconfig.SysconfigView;
import com.quaralia.wmh.ui.todolist.TodolistView;
import com.quaralia.wmh.ui.toolview.Tool9ggView;
import com.quaralia.wmh.ui.update.UpdateView;
import com.quaralia.wmh.ui.wsgw.WsDbListView;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 主界面
 */
public class MainViewFlow extends SuperView {
	private ViewFlow viewFlow;
	private ImageView ivbg;
	private LinearLayout lltop;

	@Override
	public void initControls() throws Exception {
		ivbg = (ImageView) findViewById(R.id.ivbg);
		// The ids looked up here must exist in the layout returned by getLayoutInt.
		lltop = (LinearLayout) findViewById(R.id.lltop);

		// top_left_bt, top_title and topmenu are title-bar views inherited from SuperView; the
		// left button and menu are hidden on the main screen.
		top_left_bt.setVisibility(View.GONE);
		top_title.setText(getString(R.string.prjname));
		top_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		topmenu.setVisibility(View.GONE);

		MainService.isrefreshloginstatusflag = true;
		MainView.showWelcome(this);
		MainView.Tip(this);
		MainView.ShowUpdate(this);

		// superOnResume dereferences viewFlow, so it relies on this assignment having run first.
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
	}

	/**
	 * Builds 11 icons in display order; with six per page the adapter shows 2 pages, the second
	 * holding 5 icons and one invisible filler.
	 */
	public List<GVIcon> initIcon() {
		List<GVIcon> iconList = new ArrayList<GVIcon>();

		String dbtype = PropertiesHelp
		        .getProperty(MainViewFlow.this, "TodoServerType");
		Class dbclass;
		if (dbtype.equals("1")) {// 使用wsdb接口
			dbclass = WsDbListView.class;
		} else {
			dbclass = TodolistView.class;
		}

		GVIcon gi = new GVIcon(this, R.drawable.dbsy, "待办事宜", dbclass, null);
		iconList.add(gi);

		GVIcon gi1 = new GVIcon(this, R.drawable.dbsy, "JAVA待办",
		        TodolistView.class, null);
		iconList.add(gi1);

		GVIcon gi2 = new GVIcon(this, R.drawable.gwyj, "公务邮件",
		        MailMain.class, null);
		iconList.add(gi2);

		GVIcon gi3 = new GVIcon(this, R.drawable.tzgg, "通知公告",
		        NoticeListView.class, null);
		iconList.add(gi3);

		GVIcon gi4 = new GVIcon(this, R.drawable.txl, "通讯录",
		        ContactsView.class, null);
		iconList.add(gi4);

		// 工作日志的参数
		Intent itrizhi = new Intent();
		// titles, imgs and classesName are parallel arrays with matching indexes, carried as
		// extras to Tool9ggView through this icon.
		itrizhi.putExtra("titles", new String[] { "我的日志", "日志审核" });
		itrizhi.putExtra("imgs", new int[] { R.drawable.img_wdrz,
		        R.drawable.img_rzsh });
		itrizhi
		        .putExtra(
		                "classesName",
		                new String[] {
		                        "com.quaralia.wmh.personalized.epointcompany.ui.PersonalRiziListView",
		                        "com.quaralia.wmh.personalized.epointcompany.ui.gzrz.RizhiShenHeListView" });
		GVIcon gi5 = new GVIcon(this, R.drawable.img_epoint_gzrz, "工作日志",
		        Tool9ggView.class, itrizhi);
		iconList.add(gi5);

		GVIcon gi6 = new GVIcon(this, R.drawable.xxfb, "信息发布",
		        InformationPubView.class, null);
		iconList.add(gi6);

		GVIcon gi7 = new GVIcon(this, R.drawable.fjgl, "附件管理",
		        AttachManagerView.class, null);
		iconList.add(gi7);

		GVIcon gi10 = new GVIcon(this, R.drawable.sjtb, "数据同步", DSView.class,
		        null);
		iconList.add(gi10);

		GVIcon gi11 = new GVIcon(this, R.drawable.xtsz, "系统设置",
		        SysconfigView.class, null);
		iconList.add(gi11);

		GVIcon gi12 = new GVIcon(this, R.drawable.rjgx, "软件更新",
		        UpdateView.class, null);
		iconList.add(gi12);

		return iconList;
	}

	/**
	 * No refresh work is done for this screen.
	 */
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public int getLayoutInt() {
		return R.layout.circle_layout_indicator_bottom;
	}

	@Override
	public void KEYCODE_BACK() {
		// Back on the main screen exits the app rather than returning to an earlier activity.
		MainView.quitApp(this);
	}

	@Override
	public void superOnResume() {
		viewFlow.setAdapter(new MainViewCircleAdapter(this, initIcon()), 0);
		// "background" selects one image pair; any other string selects the main-background pair.
		if (getBackgroundStr().equals("background")) {
			ivbg.setImageResource(R.drawable.background);
			lltop.setBackgroundResource(R.drawable.toolbar_bg);
		} else {
			ivbg.setImageResource(R.drawable.mainbg);
			lltop.setBackgroundResource(R.drawable.top_back_image);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The change is forwarded to ViewFlow after the superclass has handled it.
		viewFlow.onConfigurationChanged(newConfig);
	}

	/**
	 * Empty: new-task notifications are ignored here.
	 */
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}
}
