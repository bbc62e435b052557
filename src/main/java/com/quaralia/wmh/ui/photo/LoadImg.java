/*
 * Wraps one decoded thumbnail bitmap so AsyncTask progress can carry it.
 */
package com.quaralia.wmh.ui.photo;

import android.graphics.Bitmap;

public class LoadImg {

	 Bitmap mBitmap;
	 LoadImg(  Bitmap Bitmap) {
		mBitmap = Bitmap;
	}

	
	 public  Bitmap getBitmap() {
		 return mBitmap;
	}
}
