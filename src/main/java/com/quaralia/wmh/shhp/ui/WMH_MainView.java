/*
 * Builds the portal's main screen from a TabHost of four section activities, with a bottom radio
 * bar serving as the visible tab switch. onCreate picks the starting section from strID and adds
 * that tab first, then the rest. Only after that does it check the matching radio button and
 * register itself as listener, so the initial check does not trigger a switch. addTab builds each
 * section's intent from this activity's extras. onCheckedChanged maps each radio id to its tab
 * tag.
 */
package com.quaralia.wmh.shhp.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.ggfw.WMH_GGFW_detailedView;
import com.quaralia.wmh.shhp.ui.gzcy.WMH_GZCY_MainView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsView;
import com.quaralia.wmh.shhp.ui.xxgk.WMH_XXGK_MainView;

/**
 * 门户主界面：四个栏目页（新闻中心、信息公开、公共服务、公众参与）放在TabHost里，
 * 由底部栏切换。extra "strID"（"1"到"4"）决定先显示哪一页，没有时显示新闻中心；
 * 收到的其他extras原样传给各栏目页。
 */
public class WMH_MainView extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String TAB_XWZX = "xwzx";
	private static final String TAB_XXGK = "xxgk";
	private static final String TAB_GGFW = "ggfw";
	private static final String TAB_GZCY = "gzcy";

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wmh_mainview);
		tabHost = getTabHost();

		// Any value other than "2", "3" or "4", including null, keeps the news section as the
		// starting tab.
		String strID = getIntent().getStringExtra("strID");
		String first = TAB_XWZX;
		int checkedId = R.id.bottom_buttom_xwzx;
		if ("2".equals(strID)) {
			first = TAB_XXGK;
			checkedId = R.id.bottom_buttom_xxgk;
		} else if ("3".equals(strID)) {
			first = TAB_GGFW;
			checkedId = R.id.bottom_buttom_ggfw;
		} else if ("4".equals(strID)) {
			first = TAB_GZCY;
			checkedId = R.id.bottom_buttom_gzcy;
		}

		// TabHost starts the activity of the first tab added at once, so the requested tab is
		// added first and the others only start when they are chosen. The tab strip is hidden,
		// so the order does not show.
		addTab(first);
		// The remaining tabs are added in a fixed order, skipping the one already added.
		String[] tags = { TAB_XWZX, TAB_XXGK, TAB_GGFW, TAB_GZCY };
		for (String tag : tags) {
			if (!tag.equals(first)) {
				addTab(tag);
			}
		}

		RadioGroup bottomBar = (RadioGroup) findViewById(R.id.main_radio);
		// Checking before the listener is set keeps this call from reaching onCheckedChanged.
		bottomBar.check(checkedId);
		bottomBar.setOnCheckedChangeListener(this);
	}

	/**
	 * 按标签加入一个栏目页
	 */
	private void addTab(String tag) {
		Intent intent;
		String label;
		if (TAB_XXGK.equals(tag)) {
			intent = new Intent(this, WMH_XXGK_MainView.class);
			label = getString(R.string.bottom_title_xxgk);
		} else if (TAB_GGFW.equals(tag)) {
			intent = new Intent(this, WMH_GGFW_detailedView.class);
			label = getString(R.string.bottom_title_ggfw);
		} else if (TAB_GZCY.equals(tag)) {
			intent = new Intent(this, WMH_GZCY_MainView.class);
			label = getString(R.string.bottom_title_gzcy);
		} else {
			intent = new Intent(this, WMH_NewsView.class);
			label = getString(R.string.bottom_title_xwzx);
		}
		// Every section receives the extras that started the main screen, strID included.
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		if (TAB_GGFW.equals(tag)) {
			// 公共服务：从服务分类的根开始
			intent.putExtra("categorynum", getString(R.string.fwdhcategorynum));
			intent.putExtra("title", label);
		}
		// The tag given here is what onCheckedChanged uses to switch to this tab.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(intent));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id is ignored and leaves the current tab showing.
		if (checkedId == R.id.bottom_buttom_xwzx) {
			tabHost.setCurrentTabByTag(TAB_XWZX);
		} else if (checkedId == R.id.bottom_buttom_xxgk) {
			tabHost.setCurrentTabByTag(TAB_XXGK);
		} else if (checkedId == R.id.bottom_buttom_ggfw) {
			tabHost.setCurrentTabByTag(TAB_GGFW);
		} else if (checkedId == R.id.bottom_buttom_gzcy) {
			tabHost.setCurrentTabByTag(TAB_GZCY);
		}
	}
}
