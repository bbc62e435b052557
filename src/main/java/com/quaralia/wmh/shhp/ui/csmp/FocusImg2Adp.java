/*
 * Feeds the bitmaps of a FocusImgInfo list into a Gallery as full-size image views. It reports
 * Integer.MAX_VALUE items so the gallery can scroll on and on, and each position wraps back into
 * the list by modulo.
 */
package com.quaralia.wmh.shhp.ui.csmp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quaralia.wmh.shhp.ui.xwzx.focus.FocusImgInfo;

import java.util.ArrayList;
import java.util.List;

public class FocusImg2Adp extends BaseAdapter {
    List<FocusImgInfo> focusImgInfos = new ArrayList<FocusImgInfo>();
    Context context;

    public FocusImg2Adp(Context context, List<FocusImgInfo> focusImgInfos) {
        this.focusImgInfos = focusImgInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The reported count is effectively endless; real entries are reached through position
        // modulo the list size.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped index, not the FocusImgInfo. With 13 entries, for example, position
        // 27 gives 1. An empty list makes the modulo throw ArithmeticException.
        return position % focusImgInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position % focusImgInfos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FocusImgInfo promotion = focusImgInfos.get(position % focusImgInfos.size());

        // A recycled view is reused as it is; only a null one is replaced with a new ImageView.
        ImageView mImageView = (ImageView) convertView;

        if (mImageView == null) {
            mImageView = new ImageView(context);
        }

        mImageView.setAdjustViewBounds(true);
        // Layout params are reset on every call, so reused views also fill the gallery cell, with
        // the bitmap stretched by FIT_XY.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(new Gallery.LayoutParams(params));
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(promotion.getBitmap());

        return mImageView;
    }

}
