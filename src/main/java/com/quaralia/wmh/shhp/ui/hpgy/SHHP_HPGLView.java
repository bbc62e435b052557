/*
 * Shows a district overview screen with eight image tiles, each opening SHHP_JRHPDetailView with a
 * section title, and a FocusImg2View built from thirteen landmark bitmaps and their names.
 * initControls wires the tiles to this activity and then builds the focus view. superOnClick maps
 * the clicked tile to its title. A scroll view and a text view are published through static
 * fields, and onDestroy clears them only while they still belong to this instance.
 */
package com.quaralia.wmh.shhp.ui.hpgy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.ui.csmp.FocusImg2View;
import com.quaralia.wmh.shhp.ui.jrhp.SHHP_JRHPDetailView;

public class SHHP_HPGLView extends SuperView
{

	ImageView cqgknew,xzqh,jjfz,glqjs,shjs,cjgl,whjs,yhwl;
	/**
	 * These fields are public and static, so they can be reached without an instance; they keep
	 * the views of the last initialized instance until onDestroy clears them.
	 */
	public static TextView contentTextView;
	public static ScrollView mScrollView;
	RelativeLayout contentLayout;
	/**
	 * Declared in the same order as focus_names, with thirteen entries in each, and both arrays go
	 * to FocusImg2View together.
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
		cqgknew = (ImageView) findViewById(R.id.cqgcnew);
		xzqh = (ImageView) findViewById(R.id.xzqh);
		jjfz = (ImageView) findViewById(R.id.jjfz);
		glqjs = (ImageView) findViewById(R.id.gnqjs);
		shjs = (ImageView) findViewById(R.id.shjs);
		cjgl = (ImageView) findViewById(R.id.cjgl);
		whjs = (ImageView) findViewById(R.id.whjs);
		yhwl = (ImageView) findViewById(R.id.yhwl);
		
		// Each tile uses this activity as its listener; superOnClick tells the tiles apart by
		// comparing the clicked view with these fields.
		cqgknew.setOnClickListener(this);
		xzqh.setOnClickListener(this);
		jjfz.setOnClickListener(this);
		glqjs.setOnClickListener(this);
		shjs.setOnClickListener(this);
		cjgl.setOnClickListener(this);
		whjs.setOnClickListener(this);
		yhwl.setOnClickListener(this);
		initCSMPData();
	}
	
	
	private void initCSMPData() {
		
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
		
		Bitmap[] bmps = new Bitmap[focus_imgs.length];
		for (int i = 0; i < bmps.length; i++) {
			// All thirteen bitmaps are decoded on the calling thread before the focus view is
			// created; the array length follows focus_imgs.
			bmps[i] = BitmapFactory.decodeResource(getResources(), focus_imgs[i]);
		}
		FocusImg2View focusImgView = new FocusImg2View(this, focus_names, bmps);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		// The focus view fills layout_content in both directions.
		contentLayout.addView(focusImgView, params);
		
		contentTextView = (TextView) findViewById(R.id.contentTextView);
	}

	@Override
	public void superOnClick(View v)
	{
		// The intent is built on every click but is started only when the view is one of the eight
		// tiles; any other view reaches only super.superOnClick.
		Intent intent = new Intent(this,SHHP_JRHPDetailView.class);
		if(v == cqgknew){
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
	
	@Override
	public int getLayoutInt()
	{
		return R.layout.shhp_hpglview;
	}

	@Override
	protected void onDestroy() {
		// The context check means this instance clears only references to its own views. If a
		// newer instance has since overwritten the statics, its views stay in place.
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
