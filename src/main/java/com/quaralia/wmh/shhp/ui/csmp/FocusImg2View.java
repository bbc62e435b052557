/*
 * Builds an image carousel: a Gallery over FocusImgInfo entries made from the names and bitmaps,
 * with a bottom bar laid over it. The bar holds a title and one dot per image. Selecting an item
 * calls select, which shows that entry's name, fills the hosting Activity's contentTextView with
 * the matching text and highlights the dot at the same index. The constructor calls select(0) so
 * the first entry shows before any user action.
 */
package com.quaralia.wmh.shhp.ui.csmp;

import android.app.Activity;
import android.content.Context;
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
import com.quaralia.wmh.shhp.ui.xwzx.focus.FocusImgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市名片图片轮播：无限循环的Gallery，下面的栏显示当前图片的名称和位置圆点，界面的contentTextView显示它的介绍。
 */
public class FocusImg2View extends FrameLayout {

	List<FocusImgInfo> focusImgInfos = new ArrayList<FocusImgInfo>();
	TextView titleTextView;
	LinearLayout indexLayout;

	/**
	 * @param context 所在界面
	 * @param names 图片名称，与图片一一对应
	 * @param bmps 图片
	 */
	public FocusImg2View(Context context, String[] names, Bitmap[] bmps) {
		super(context);
		// Names and bitmaps are paired by index, so bmps needs at least as many entries as names.
		// The second FocusImgInfo argument is left empty.
		for (int i = 0; i < names.length; i++) {
			focusImgInfos.add(new FocusImgInfo(names[i], "", bmps[i]));
		}

		Gallery gallery = new Gallery(context);
		gallery.setSpacing(0);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setAdapter(new FocusImg2Adp(context, focusImgInfos));
		addView(gallery, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		View bottombar = LayoutInflater.from(context).inflate(R.layout.focusimg_bottombar2, null);
		titleTextView = (TextView) bottombar.findViewById(R.id.focusimg_bottombar_title);
		indexLayout = (LinearLayout) bottombar.findViewById(R.id.focusimg_bottombar_index_layout);
		for (int i = 0; i < focusImgInfos.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.focusimg_select_default);
			dot.setPadding(3, 0, 3, 0);
			indexLayout.addView(dot);
		}
		// Added after the gallery so it is drawn on top, pinned to the bottom edge.
		addView(bottombar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The modulo folds the adapter position into the image range. For example, with 5
				// images, position 12 selects image 2.
				select(position % focusImgInfos.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		select(0);
	}

	/**
	 * 显示第index张图片的名称，并点亮对应的圆点
	 */
	private void select(int index) {
		titleTextView.setText(focusImgInfos.get(index).getTitle());
		// 所在界面的contentTextView显示该地标的介绍（随程序发布的字符串数组csmp_texts）
		TextView content = (TextView) ((Activity) getContext()).findViewById(R.id.contentTextView);
		if (content != null) {
			// The array is found by name and indexed like the images, so it needs an entry for
			// every image.
			content.setText(getResources().getStringArray(getResources().getIdentifier("csmp_texts", "array",
					getContext().getPackageName()))[index]);
		}
		// Every dot is reset, so only the one at index shows the focus drawable.
		for (int i = 0; i < indexLayout.getChildCount(); i++) {
			((ImageView) indexLayout.getChildAt(i)).setImageResource(i == index
					? R.drawable.focusimg_select_focus : R.drawable.focusimg_select_default);
		}
	}
}
