/*
 * Shows the same district overview in a tabbed layout. Eight section rows open SHHP_JRHPDetailView
 * with a title, two tab buttons switch between two content layouts, and a FocusImg2View built from
 * thirteen landmark bitmaps is added to layout_content. initControls makes top_left_bt visible and
 * wires the rows, tabs and both layouts to this activity. It then disables the jrhp tab button and
 * builds the focus view. The static scroll and text views are shared the same way and are cleared
 * in onDestroy only while this instance owns them.
 */
package com.quaralia.wmh.shhp.ui.hpgy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.ui.csmp.FocusImg2View;
import com.quaralia.wmh.shhp.ui.jrhp.SHHP_JRHPDetailView;

public class SHHP_HPGLViewOld extends SuperView
{

	LinearLayout cqgk,xzqh,jjfz,glqjs,shjs,cjgl,whjs,yhwl;
	
	/**
	 * Eight section titles, matching the eight rows handled in superOnClick; every entry of
	 * item_images names the same drawable.
	 */
	String[] item_name = {"城区概况", "行政区划", "经济发展", "功能区建设", "社会建设", "城建管理", "文化建设", "友好往来"};
	int[] item_images = new int[] {
			R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_hhzl
	};
	
	Button jrhpButton, csmpButton;
	RelativeLayout csmpLayout, jrhpLayout;

	/**
	 * Public static handles to this screen's views; they hold the views of the most recently
	 * initialized instance.
	 */
	public static TextView contentTextView;
	public static  ScrollView mScrollView;
	RelativeLayout contentLayout;
	/**
	 * Thirteen drawables, in the same order as the thirteen names in focus_names.
	 */
	int[] focus_imgs = {R.drawable.shhp_csmp_wt
			, R.drawable.shhp_csmp_wty
			, R.drawable.shhp_csmp_njl
			, R.drawable.shhp_csmp_rmgc
			, R.drawable.shhp_csmp_hhzl
			, R.drawable.shhp_csmp_xtd
			, R.drawable.shhp_csmp_whgc
			, R.drawable.shhp_csmp_sngg
			, R.drawable.shhp_csmp_bhq
			, R.drawable.shhp_csmp_yy
			, R.drawable.shhp_csmp_lmt
			, R.drawable.shhp_csmp_tzf
			, R.drawable.shhp_csmp_sbbj	
	};
	String[] focus_names = {"外滩", "外滩源", "南京路", "人民广场", "淮海中路", "新天地", "文化广场", "思南路", "8号桥", "豫园", "老码头", "田子坊", "世博滨江"};
	
	@Override
	public void refresh(Object... param) throws Exception
	{
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
		
	}

	@Override
	public void initControls() throws Exception
	{
		// top_left_bt is inherited from SuperView and is only made visible here.
		top_left_bt.setVisibility(View.VISIBLE);
		
		cqgk = (LinearLayout) findViewById(R.id.cqgk);
		xzqh = (LinearLayout) findViewById(R.id.xzqh);
		jjfz = (LinearLayout) findViewById(R.id.jjfz);
		glqjs = (LinearLayout) findViewById(R.id.glqjs);
		shjs = (LinearLayout) findViewById(R.id.shjs);
		cjgl = (LinearLayout) findViewById(R.id.cjgl);
		whjs = (LinearLayout) findViewById(R.id.whjs);
		yhwl = (LinearLayout) findViewById(R.id.yhwl);
		
		cqgk.setOnClickListener(this);
		xzqh.setOnClickListener(this);
		jjfz.setOnClickListener(this);
		glqjs.setOnClickListener(this);
		shjs.setOnClickListener(this);
		cjgl.setOnClickListener(this);
		whjs.setOnClickListener(this);
		yhwl.setOnClickListener(this);
		
		jrhpButton = (Button) findViewById(R.id.frame_btn_jrhp);
		csmpButton = (Button) findViewById(R.id.frame_btn_csmp);
		jrhpButton.setOnClickListener(this);
		csmpButton.setOnClickListener(this);
		
		csmpLayout = (RelativeLayout) findViewById(R.id.csmplayout);
		jrhpLayout = (RelativeLayout) findViewById(R.id.jrhplayout);
		
		// Both layouts use this activity as listener, but superOnClick has no branch for them, so
		// their clicks reach only super.superOnClick.
		csmpLayout.setOnClickListener(this);
		jrhpLayout.setOnClickListener(this);
		
		// Disabling the jrhp button marks that tab as current. No clickTab call is made, so the
		// starting visibility of the two layouts comes from the inflated layout.
		jrhpButton.setEnabled(false);
		
		initCSMPData();
	}
	
	
	private void initCSMPData() {
		
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
		
		// Every bitmap is decoded on the calling thread before the focus view is created; the loop
		// length follows focus_imgs.
		Bitmap[] bmps = new Bitmap[focus_imgs.length];
		for (int i = 0; i < bmps.length; i++) {
			bmps[i] = BitmapFactory.decodeResource(getResources(), focus_imgs[i]);
		}
		FocusImg2View focusImgView = new FocusImg2View(this, focus_names, bmps);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		contentLayout.addView(focusImgView, params);
		
		contentTextView = (TextView) findViewById(R.id.contentTextView);
	}

	@Override
	public void superOnClick(View v)
	{
		// Built on every click but started only for one of the eight section rows.
		Intent intent = new Intent(this,SHHP_JRHPDetailView.class);
		// The clicked tab button is disabled and the other one is enabled, so after any tab click
		// exactly one is disabled. Example: pressing csmpButton enables jrhpButton, disables
		// csmpButton and calls clickTab2, which hides jrhpLayout and shows csmpLayout.
		if ((v == jrhpButton) || (v == csmpButton)) {
			
			if (v == jrhpButton) {
				jrhpButton.setEnabled(false);
				clickTab1();
			} else {
				jrhpButton.setEnabled(true);
			}
			
			if (v == csmpButton) {
				csmpButton.setEnabled(false);
				clickTab2();
			} else {
				csmpButton.setEnabled(true);
			}
		}else if(v == cqgk){
			intent.putExtra("title", "城区概况");
			startActivity(intent);
		}else if(v == xzqh){
			intent.putExtra("title", "行政区划");
			startActivity(intent);
		}else if(v == jjfz){
			intent.putExtra("title", "经济发展");
			startActivity(intent);
		}else if(v == glqjs){
			intent.putExtra("title", "功能区建设");
			startActivity(intent);
		}else if(v == shjs){
			intent.putExtra("title", "社会建设");
			startActivity(intent);
		}else if(v == cjgl){
			intent.putExtra("title", "城建管理");
			startActivity(intent);
		}else if(v == whjs){
			intent.putExtra("title", "文化建设");
			startActivity(intent);
		}else if(v == yhwl){
			intent.putExtra("title", "友好往来");
			startActivity(intent);
		}
		super.superOnClick(v);
	}
	
	/**
	 * Shows the csmp content and hides the jrhp content; clickTab1 below does the reverse.
	 */
	private void clickTab2() {
		jrhpLayout.setVisibility(View.GONE);
		csmpLayout.setVisibility(View.VISIBLE);
	}

	private void clickTab1() {
		csmpLayout.setVisibility(View.GONE);
		jrhpLayout.setVisibility(View.VISIBLE);
	}	
	
	@Override
	public int getLayoutInt()
	{
		// Uses the same layout resource as SHHP_HPGLView.
		return R.layout.shhp_hpglview;
	}

	@Override
	protected void onDestroy() {
		// Each static is cleared only while it still holds this instance's view, so a later
		// instance's views stay in place.
		if (contentTextView != null && contentTextView.getContext() == this) {
			contentTextView = null;
		}
		if (mScrollView != null && mScrollView.getContext() == this) {
			mScrollView = null;
		}
		super.onDestroy();
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_hpgl);
	}

}
