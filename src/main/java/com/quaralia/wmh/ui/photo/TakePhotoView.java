/*
 * Camera screen that previews in a SurfaceView, takes JPEG pictures at once or after a timer, and
 * saves them to the configured photo directory. The surface callbacks own the camera:
 * surfaceCreated opens it, surfaceChanged sets format, flash and picture size and starts the
 * preview, and surfaceDestroyed stops and releases it, so every other use of camera needs a live
 * surface. A capture disables all three buttons; onPictureTaken shows a preview and calls
 * savepicture, which re-enables them and restarts the preview. The album button, the Back key and
 * the menu item all open PhotoListView and finish this screen.
 */
package com.quaralia.wmh.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.GetBitmap;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoView extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener, Camera.PictureCallback {

	private SurfaceView surfaceView;
	private Button take_btn;
	private Button takeself_btn;
	private Button tool_btn;
	private Camera camera;
	private ImageView preView_iv;
	/**
	 * True while a preview may be running; surfaceChanged stops the preview before reconfiguring
	 * only when this is true, and surfaceDestroyed clears it.
	 */
	private boolean isboolean = true;
	private CheckBox istakeself_cb;
	private Chronometer chronometer; // 计时器
	/**
	 * Timer delay in seconds for timed shots; the tick listener compares elapsed time against
	 * taketime*1000 ms.
	 */
	private int taketime = 3; // 设置默认计时时间
	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	public static final int ITEM2 = 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must be called before setContentView, which is why the window is
		// set up before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除状态栏 - 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qwt_takephotoview);
		initView();
	}

	public void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		take_btn = (Button) findViewById(R.id.takepic_btn);
		tool_btn = (Button) findViewById(R.id.tool_btn);
		takeself_btn = (Button) findViewById(R.id.takeself_btn);

		take_btn.setOnClickListener(this);
		tool_btn.setOnClickListener(this);
		takeself_btn.setOnClickListener(this);

		istakeself_cb = (CheckBox) findViewById(R.id.istakeself_cb);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					@Override
					public void onChronometerTick(Chronometer chronometer) {
						// The chronometer ticks about once a second; with base B and taketime 3,
						// the tick at B+3000 ms is the first to reach 3000 and fires. Stopping it
						// first ends the ticks so the shot is taken once.
						if ((SystemClock.elapsedRealtime() - chronometer
								.getBase()) >= (taketime * 1000)) {
							chronometer.stop();
							chronometer.setBase(SystemClock.elapsedRealtime());
							camera.takePicture(null, null, TakePhotoView.this);
						}
					}
				});

		 // 设置预览分辨率
		int rx = Integer.valueOf(getResources().getString(R.string.ratio_x));
		int ry = Integer.valueOf(getResources().getString(R.string.ratio_y));
		// The preview surface size comes from the ratio_x and ratio_y string resources;
		// Integer.valueOf throws NumberFormatException if they are not integers.
		surfaceView.getHolder().setFixedSize(rx, ry);

		// PUSH_BUFFERS is the surface type older Android versions need for a camera preview, and
		// registering this class as callback ties the camera lifecycle to the surface.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(this);

		preView_iv = (ImageView) findViewById(R.id.myImageView);

		// 给ImageView设置默认的预览图
		Bitmap bmps = GetBitmap.getBitmap(this, R.drawable.preview2);
		preView_iv.setImageBitmap(bmps);

		// -1 is SCREEN_ORIENTATION_UNSPECIFIED and only shows a toast; an explicit portrait
		// request is switched to landscape.
		if (getRequestedOrientation() == -1) {
			Toast.makeText(this,
					"系统的屏幕方无法获取!!",
					Toast.LENGTH_LONG).show();
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takepic_btn:
			// Both branches disable the three buttons until savepicture re-enables them, so no
			// second takePicture starts before the first is saved; a checked box means a timed
			// shot, otherwise the capture is immediate.
			if (istakeself_cb.isChecked()) {
				LogHelp.Log2SDInfo("开启自拍:" + taketime + "s");
				take_btn.setBackgroundResource(R.drawable.take_picture2);
				takeself_btn.setEnabled(false);
				tool_btn.setEnabled(false);
				take_btn.setEnabled(false);
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();
			} else {
				LogHelp.Log2SDInfo("正常拍照");
				take_btn.setBackgroundResource(R.drawable.take_picture2);
				takeself_btn.setEnabled(false);
				tool_btn.setEnabled(false);
				take_btn.setEnabled(false);
				// takePicture有三个参数，第一个是快门，第二个是原始数据，第三个是取jpg照片
				camera.takePicture(null, null, this);
			}
			break;

		case R.id.takeself_btn:
			// This button always uses the timer, whatever the checkbox says.
			takeself_btn.setBackgroundResource(R.drawable.take_picture2);
			takeself_btn.setEnabled(false);
			take_btn.setEnabled(false);
			tool_btn.setEnabled(false);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();

			break;
		case R.id.tool_btn:
			// albumList already finishes this activity, so the buttons disabled afterwards stay
			// off only until it closes.
			albumList();
			take_btn.setEnabled(false);
			takeself_btn.setEnabled(false);
			break;
		default:
			break;
		}
	}

	// 打开相册列表
	private void albumList() {
		Intent intent = new Intent(this, PhotoListView.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (isboolean)
			camera.stopPreview();

		// 获得Camera对象的参数
		Camera.Parameters para = camera.getParameters();
		// 设置照片的格式
		para.setPictureFormat(PixelFormat.JPEG);
		// 设置闪光灯为开启
		para.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		// 设置照片的分辨率
		int pw = Integer.valueOf(getResources().getString(R.string.picwidth));
		int py = Integer.valueOf(getResources().getString(R.string.picheight));
		// Picture size comes from the picwidth and picheight resources; if setParameters throws,
		// the error is logged and the preview still starts with the camera's previous settings.
		para.setPictureSize(pw, py);

		// 将camera的参数进行重新设置
		try {
			camera.setParameters(para);
		} catch (Exception e) {
			Log.e("camera.setParameters(para)", e.getMessage());
		}
		try {
			// 预览图片放在surfaceview中显示
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 开始预览
		camera.startPreview();
		// Marks the preview as running so the next surfaceChanged stops it before changing
		// parameters.
		isboolean = true;
	}

	// surface创建时
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 打开照相机
		camera = Camera.open();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 关闭预览
		camera.stopPreview();
		isboolean = false;
		// After release camera must not be used until surfaceCreated opens a new one.
		camera.release();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		try {
			// 保存图片到sdcard
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// This timestamp string becomes the file name in savepicture.
			String time1 = DateHelp.getFormateDate(1);
			Bitmap preBitmap = GetBitmap.getZoomRotateBitmap(bitmap, 120, 90, 0);
			//预览图
			preView_iv.setImageBitmap(preBitmap);
			// The full-size decoded bitmap is what gets saved; the derived preview bitmap is only
			// shown in the ImageView.
			savepicture(bitmap, time1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void savepicture(Bitmap bitmap, String time) {
		try {
			String photoName = time + ".jpg";
			String photoPath = getResources().getString(
					R.string.photoPath_default);

			// A file is written only when the configured photo directory exists as a directory;
			// otherwise the user is asked for a memory card, and in both cases the controls are
			// restored.
			if (SDCardHelp.getFileSavePath(photoPath).isDirectory()) {
				File input = new File(SDCardHelp.getFileSavePath(photoPath),
						photoName);
				FileOutputStream fos = new FileOutputStream(input);

				// Compresses as JPEG at quality 50 of 100 into the new file, and the stream is
				// closed right after.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.close();
				ToastHelp.showToast(getApplicationContext(), "保存成功!");
			} else {
				ToastHelp.showToast(getApplicationContext(), "请插入内存卡！");
			}
			take_btn.setEnabled(true);
			takeself_btn.setEnabled(true);
			tool_btn.setEnabled(true);
			take_btn.setBackgroundResource(R.drawable.take_picture1);
			takeself_btn.setBackgroundResource(R.drawable.take_picture1);
			// The camera preview stops after takePicture, so it is restarted here to allow the
			// next shot.
			camera.stopPreview();
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			take_btn.setEnabled(true);
			takeself_btn.setEnabled(true);
			tool_btn.setEnabled(true);
			take_btn.setBackgroundResource(R.drawable.take_picture1);
			takeself_btn.setBackgroundResource(R.drawable.take_picture1);
			// The error path also restores the buttons and restarts the preview so the screen
			// stays usable.
			camera.startPreview();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the album list and finishes this screen; the event still goes on to
			// super.onKeyDown afterwards.
			albumList();

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 创建一个Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 参数1:组别,为组分类使用类似ListView.
		// 参数2:Id,指定此选项的唯一标示ID.
		// 参数3:代表选项的顺序,对选项显示顺序有影响.
		// 参数四:为选项的显示文本
		menu.add(0, ITEM0, 0, "相册");

		return true;
	}

	// Menu的点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 相册
		case ITEM0:
			albumList();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
