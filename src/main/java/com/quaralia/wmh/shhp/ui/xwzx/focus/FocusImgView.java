/*
 * Builds a headline banner from parallel arrays. Each index becomes a FocusImgInfo, and the list
 * feeds a Gallery through FocusImgAdp. A bottom bar inflated from a layout shows the current title
 * and one dot per image. Gallery selection and click positions are reduced modulo the image count
 * to an index into that list. Selecting repaints the bar through select; clicking opens
 * WMH_NewsDetailView for that entry. The constructor publishes the Gallery and the selected index
 * in static fields, so the newest instance replaces any earlier one.
 */
package com.quaralia.wmh.shhp.ui.xwzx.focus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图（头条新闻轮播）：上面是无限循环的Gallery，下面的栏显示当前图片的标题和位置圆点。
 * 点击图片打开该条新闻的详情。
 */
public class FocusImgView extends FrameLayout {

	/**
	 * 最近一次创建的焦点图的Gallery，WMH_NewsView的轮播线程用它翻页
	 */
	public static Gallery mFocusImgGallery;
	/**
	 * 当前选中的图片序号（0到图片数-1）
	 */
	public static int selectIndex;

	/**
	 * Kept so the click listener can build and start the detail Intent.
	 */
	Context context;
	List<FocusImgInfo> focusImgInfos = new ArrayList<FocusImgInfo>();
	TextView titleTextView;
	LinearLayout indexLayout;

	/**
	 * @param context 所在界面
	 * @param titles 标题
	 * @param infoids 信息id，与标题一一对应
	 * @param bitmaps 图片，可以为null
	 */
	public FocusImgView(Context context, String[] titles, String[] infoids, Bitmap[] bitmaps) {
		super(context);
		this.context = context;
		// All three arrays are read at the same index, so infoids and bitmaps need at least as
		// many entries as titles.
		for (int i = 0; i < titles.length; i++) {
			focusImgInfos.add(new FocusImgInfo(titles[i], infoids[i], bitmaps[i]));
		}

		Gallery gallery = new Gallery(context);
		gallery.setSpacing(0);
		// Alpha 1.0 keeps neighbouring, unselected images fully opaque instead of dimmed.
		gallery.setUnselectedAlpha(1.0f);
		gallery.setAdapter(new FocusImgAdp(context, focusImgInfos));
		addView(gallery, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		View bottombar = LayoutInflater.from(context).inflate(R.layout.focusimg_bottombar, null);
		titleTextView = (TextView) bottombar.findViewById(R.id.focusimg_bottombar_title);
		indexLayout = (LinearLayout) bottombar.findViewById(R.id.focusimg_bottombar_index_layout);
		for (int i = 0; i < focusImgInfos.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.focusimg_select_default);
			dot.setPadding(3, 0, 3, 0);
			indexLayout.addView(dot);
		}
		addView(bottombar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the Gallery position back into the list; for example, with 5 images
				// position 7 selects index 2.
				select(position % focusImgInfos.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FocusImgInfo info = focusImgInfos.get(position % focusImgInfos.size());
				Intent intent = new Intent(FocusImgView.this.context, WMH_NewsDetailView.class);
				// The detail screen receives an empty page type, the clicked item's info id, and
				// the head-news category number from string resources.
				intent.putExtra("pagetype", "");
				intent.putExtra("infoid", info.getInfoid());
				intent.putExtra("categorynum", FocusImgView.this.context.getString(R.string.headnewscategorynum));
				FocusImgView.this.context.startActivity(intent);
			}
		});

		// Overwritten by every new instance, so only the most recently built Gallery is reachable
		// here.
		mFocusImgGallery = gallery;
		selectIndex = 0;
		// Paints the first title and dot before any selection event arrives.
		select(0);
	}

	/**
	 * 显示第index张图片的标题，并点亮对应的圆点
	 */
	private void select(int index) {
		selectIndex = index;
		titleTextView.setText(focusImgInfos.get(index).getTitle());
		// Exactly one dot gets the focus drawable and every other dot is reset, which also clears
		// the previous highlight.
		for (int i = 0; i < indexLayout.getChildCount(); i++) {
			((ImageView) indexLayout.getChildAt(i)).setImageResource(i == index
					? R.drawable.focusimg_select_focus : R.drawable.focusimg_select_default);
		}
	}
}
