package com.quaralia.wmh.shhp.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 异步加载图片回调
 */
public interface IAysncImgLoad {
	/**
	 * 获取数据接口 以便在回调中进行调用
	 * @param bitmap 加载图片
	 * @param url  图片路径
	 * @param mImageView  图片加载view
	 */
	public void onDownloadSucc(Bitmap bitmap, String url, ImageView mImageView);
}
