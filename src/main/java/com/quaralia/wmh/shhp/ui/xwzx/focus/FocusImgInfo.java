/*
 * Holds one focus image's title, info id and bitmap, fixed at construction; FocusImgView builds
 * one per entry and reads them through the getters.
 */
package com.quaralia.wmh.shhp.ui.xwzx.focus;

import android.graphics.Bitmap;

/**
 * 焦点图信息：标题、信息id和图片。图片可以为null（图片未取到时）。
 */
public class FocusImgInfo {

	String title;
	String infoid;
	Bitmap bitmap;

	public FocusImgInfo(String title, String infoid, Bitmap bitmap) {
		this.title = title;
		this.infoid = infoid;
		this.bitmap = bitmap;
	}

	public String getTitle() {
		return title;
	}

	public String getInfoid() {
		return infoid;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
