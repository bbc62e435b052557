/*
 * Static helpers that load a drawable resource as a Bitmap, scale and rotate a bitmap through one
 * Matrix, and copy a bitmap into a new ARGB_8888 bitmap.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class GetBitmap {

    public static Bitmap getBitmap(Context context, int drawableId) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    public static Bitmap getZoomRotateBitmap(Bitmap bitmap, int toWidth,
            int toHeight, int rotate) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        System.out.println("原始的宽高：" + width + "*" + height);
        // Float division gives a factor for each axis. Example: 200x100 to 100x100 gives sw 0.5
        // and sh 1.0.
        float sw = ((float) toWidth / width);
        float sh = ((float) toHeight / height);

        Matrix matrix = new Matrix();

        matrix.postScale(sw, sh); //    设置缩放的长宽
        // Rotation comes after scaling, so the result takes the rotated bounds. Example: 100x50
        // turned 90 degrees comes out 50x100.
        matrix.postRotate(rotate);//    设置旋转
        // The true filter argument smooths the scaled pixels.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        System.out.println("缩放后的宽高："+resizeBitmap.getWidth()+"*"+resizeBitmap.getHeight());
        return resizeBitmap;

    }

    public static Bitmap dateBitmap(Bitmap bitmap, String date,
            int toWidth, int toHeight) {

        Bitmap icon30;
        if (null == bitmap) {
            icon30 = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // A same-size copy; the source is drawn at the origin so that it fills the copy. A
            // null source gives null.
            icon30 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(icon30);

            canvas.drawBitmap(bitmap, 0, 0, null);

            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.RED);
            p.setTextSize(25);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return icon30;

    }

}
