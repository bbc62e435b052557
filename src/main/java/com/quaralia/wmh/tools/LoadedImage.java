/*
 * Wraps a single Bitmap, set at construction and returned unchanged by getBitmap.
 */
package com.quaralia.wmh.tools;

import android.graphics.Bitmap;

public class LoadedImage {  
    Bitmap mBitmap;  
  
    public LoadedImage(Bitmap bitmap) {  
        mBitmap = bitmap;  
    }  
  
    /** 
     * 获取图片 
     */  
    public Bitmap getBitmap() {  
        return mBitmap;  
    }  
  
}
