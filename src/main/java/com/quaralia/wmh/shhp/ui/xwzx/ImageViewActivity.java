/*
 * Shows one image at full display width and can save it. onCreate reads the "url" and "mes" extras
 * and downloads the bytes through ImageHelp.getImage on the calling thread. It decodes them and
 * scales the bitmap to the display width, keeping the aspect ratio; the unscaled bitmap is kept in
 * bitmaps. The back button finishes the activity. The save button writes bitmaps as a PNG named by
 * the current millisecond time into the DCIM/Camera folder of external storage.
 */
package com.quaralia.wmh.shhp.ui.xwzx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.ImageHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 加载显示大图
 */
public class ImageViewActivity extends Activity implements View.OnClickListener{
	private Button button_left;
	private Button share;
	private ImageView imageview;//显示
	private Button imagesave;//保存
	private String imageurl;
	private String title;
	/**
	 * Original, unscaled decode of the downloaded image; saving writes this one, not the displayed
	 * copy.
	 */
	private Bitmap bitmaps;


	@Override
	public void onClick(View v) {
		if (v == button_left) {			
			finish();
		}else if(v == imagesave){
			String fileName = File.separator + "sdcard" + File.separator + "img";
			// The file name is the current time in milliseconds, so saves made at different
			// milliseconds never overwrite one another.
			savePhotoToSDCard(bitmaps, Environment.getExternalStorageDirectory()+"/DCIM/Camera", System.currentTimeMillis()+"");
			Toast.makeText(ImageViewActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewlook);
		button_left = (Button)findViewById(R.id.gp_topbar_leftbt);
		imageview = (ImageView)findViewById(R.id.imageview);
		imagesave = (Button)findViewById(R.id.save);
		share = (Button)findViewById(R.id.share);
		share.setOnClickListener(this);
		
		button_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.left));
		
		button_left.setOnClickListener(this);
		imagesave.setOnClickListener(this);
		
		String url = getIntent().getExtras().getString("url");
		String mes = getIntent().getExtras().getString("mes");
		imageurl = url;
		title = mes;
		System.out.println("url:"+imageurl);
			// Any failure in download, decode or scaling is caught here and leaves the ImageView
			// empty.
			try {
				byte[] data = ImageHelp.getImage(url);	
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				bitmaps =bitmap;
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Display display =getWindowManager().getDefaultDisplay();
				int newWidth = display.getWidth();
				// Height follows the width ratio in integer math: a 400x300 image on a 1080-wide
				// display gives newHeight 810 and both scale factors 2.7.
				int newHeight = display.getWidth()*height/width;  
				float scaleWidth = (float)newWidth/width;
				float scaleHeight = (float)newHeight/height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);  
				// 对位图进行缩放
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true); 
				
				imageview.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	
	
	/**
	 * Creates the folder if needed and writes the bitmap as a quality-100 PNG to
	 * path/photoName.png. On an I/O failure the partial file is deleted, and the stream is closed
	 * in every case.
	 */
	public void savePhotoToSDCard(Bitmap photoBitmap, String path,String photoName) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			if (photoBitmap != null) {
				if(photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream)){
					fileOutputStream.flush();
					String filePath = photoFile.toString();
					System.out.println(filePath);
				}
			}			
		} catch (FileNotFoundException e) {
			photoFile.delete();
			e.printStackTrace();
		} catch (IOException e) {
			photoFile.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Copies the bytes at url to temp.png in the external storage root in 32-byte chunks and
	 * returns that path whether or not the copy succeeded.
	 */
	public String saveImage(String url){
		String  pa = "";
		pa = Environment.getExternalStorageDirectory() + File.separator + "temp.png";
		FileOutputStream fos = null;
		InputStream is = null;
		
		try {
		
			fos = new FileOutputStream(new File(pa));
			is = new URL(url).openStream();
			int len = 0;
			byte[] buffsize = new byte[32];
			while((len =is.read(buffsize)) != -1){
				fos.write(buffsize, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pa;
	}

}
