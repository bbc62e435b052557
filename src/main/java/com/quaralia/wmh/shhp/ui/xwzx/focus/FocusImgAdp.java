/*
 * Feeds a Gallery with images that seem to loop without end. getCount reports Integer.MAX_VALUE,
 * and every position is reduced modulo the list size before lookup, so with three items position 5
 * shows item 2. Each cell is an ImageView stretched to fill its slot.
 */
package com.quaralia.wmh.shhp.ui.xwzx.focus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FocusImgAdp extends BaseAdapter {

	Context context;
	List<FocusImgInfo> focusImgInfos = new ArrayList<FocusImgInfo>();

	/**
	 * 构造函数
	 * @param context
	 * @param focusImgInfos 焦点区信息对象
	 */
	public FocusImgAdp(Context context, List<FocusImgInfo> focusImgInfos) {
		this.focusImgInfos = focusImgInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The huge count lets the gallery scroll on far in either direction. The list must not be
		// empty, since every lookup divides by its size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped index, not the FocusImgInfo itself.
		return position % focusImgInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position % focusImgInfos.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FocusImgInfo focusimgInfo = focusImgInfos.get(position % focusImgInfos.size());
		// A recycled view is reused, and the cast relies on recycled views being the ImageViews
		// built below.
		ImageView mImageView = (ImageView) convertView;

		if (mImageView == null) {
			mImageView = new ImageView(context);
		}

		// 设置控件属性，此处注意，很重要
		mImageView.setAdjustViewBounds(true);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// The FrameLayout params are wrapped in Gallery.LayoutParams, the type the Gallery parent
		// expects.
		mImageView.setLayoutParams(new Gallery.LayoutParams(params));
		// FIT_XY fills the cell and ignores the bitmap's aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setImageBitmap(focusimgInfo.getBitmap());

		return mImageView;
	}
}
