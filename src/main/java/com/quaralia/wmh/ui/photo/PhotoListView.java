/*
 * Lists the images found in the configured photo directory, shows thumbnails and a large preview,
 * and lets the user pick images, delete them or go take a new photo. initControls shows a wait
 * dialog, creates the handler and calls freshphoto_lv. The runnable it posts rebuilds pathsList,
 * the adapter and the selection map, then either reuses retained LoadImg thumbnails or starts
 * getImagesFromSD. That task decodes each file off the UI thread and feeds 35x35 thumbnails to the
 * adapter through publishProgress, dismissing the dialog when done. Selection state lives in
 * isSelected, indexed by position in pathsList; chosen paths go into the static chooseFileList
 * before the screen finishes.
 */
package com.quaralia.wmh.ui.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.adapter.PhotoListAdp;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoListView extends SuperView {

	private ListView photo_lv;
	private ImageView preView_iv;
	/**
	 * Image paths in list order; position i here matches key i in isSelected and row i of the
	 * adapter. It is static, so it outlives this activity instance.
	 */
	public static List<String> pathsList;
	private PhotoListAdp photoAdp;
	private Bitmap bitmap = null;
	private Bitmap smallbitmap = null;
	private Handler handler;

	public static Uri[] photoURL;

	/**
	 * Maps a row index to its checked flag, with one entry per path; every entry is false after
	 * each refresh.
	 */
	private Map<Integer, Boolean> isSelected;

	private Button confirm_btn;
	private Button delMarked_btn;
	private Button delAll_btn;
	private String[] index;
	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	public static final int ITEM2 = 3;
	public static final int ITEM3 = 4;

	/**
	 * Paths chosen with the confirm button. It is static, so it is still readable after this
	 * activity finishes, and it is cleared at the start of each confirm.
	 */
	public static List<String> chooseFileList = new ArrayList<String>();
	public static int photoIndex;

	public String[] fileName;

	/** 更新列表 */
	public void freshphoto_lv() {
		// The thread only posts the rebuild to handler, so the rebuild itself runs on the thread
		// that created handler; handler must already exist, which initControls ensures by creating
		// it first.
		new Thread() {
			public void run() {
				doInHandler();
			}
		}.start();
	}

	public void doInHandler() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pathsList = SDCardHelp
						.getImagePathFromSDCard((getResources()
								.getString(R.string.photoPath_default)));

				photoAdp = new PhotoListAdp(getApplicationContext(), pathsList);
				photo_lv.setAdapter(photoAdp);
				// A fresh map with every index false drops any earlier selection, and it is also
				// published in PhotoListAdp.isSelected so the adapter and this screen share one
				// map.
				isSelected = new HashMap<Integer, Boolean>();
				for (int i = 0; i < pathsList.size(); i++) {
					isSelected.put(i, false);
				}
				PhotoListAdp.isSelected = isSelected;

				// If a previous instance retained an array of LoadImg, those thumbnails are added
				// directly instead of decoding every file again; an empty array falls back to
				// decoding.
				Object data = getLastNonConfigurationInstance();
				if (data == null) {
					new getImagesFromSD().execute();
				} else {
					LoadImg[] photos = (LoadImg[]) data;
					if (photos.length == 0) {
						new getImagesFromSD().execute();
					}
					for (LoadImg photo : photos) {
						addImage(photo);
					}
				}
			}
		});
	}

	/**
	 * Adds each thumbnail to the adapter in order and refreshes the list after each one.
	 */
	private void addImage(LoadImg... value) {
		for (LoadImg photo : value) {
			photoAdp.addPhoto(photo);
			photoAdp.notifyDataSetChanged();
		}
	}

	class getImagesFromSD extends AsyncTask<Object, LoadImg, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			photoURL = new Uri[pathsList.size()];
			for (int i = 0; i < pathsList.size(); i++) {
				String path = pathsList.get(i);
				BitmapFactory.Options option = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and height, so a 2000x1500 file loads as
				// 1000x750, before it is scaled to the 35x35 thumbnail and the larger bitmap is
				// recycled; files that fail to decode are skipped, so there can be fewer
				// thumbnails than paths.
				option.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(path, option);
				if (bitmap != null) {
					smallbitmap = Bitmap.createScaledBitmap(bitmap, 35, 35,
							true);
					bitmap.recycle();
					if (smallbitmap != null) {
						publishProgress(new LoadImg(smallbitmap));
					}
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(LoadImg... value) {
			// Progress updates run on the UI thread, so the adapter is changed only there.
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Closes the wait dialog opened by showDialog_wait in initControls.
			m_Dialog.dismiss();
		}
	}

	@Override
	public void superOnClick(View v) {
		// The three buttons map to confirm selection, delete selected and delete all.
		switch (v.getId()) {
		case R.id.radio_button0:
			selectMarked();
			break;
		case R.id.radio_button1:
			deleteMarked();
			break;
		case R.id.radio_button2:
			deleteAll();
			break;
		}
	}

	private void selectMarked() {

		chooseFileList.clear();

		int i;
		// Checked indexes are joined into a string such as "0;2;" and split again; split drops
		// trailing empty strings, so "0;2;" gives {"0","2"} and no selection gives {""}, which the
		// check below rejects.
		String temp = "";
		for (i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				temp = temp + i + ";";
			}
		}
		String[] index = temp.split(";");

		if (index.length > 0 && !index[0].equals("")) {
			for (i = 0; i < index.length; i++) {
				String path = pathsList.get(Integer.valueOf(index[i]));
				chooseFileList.add(path);
			}
		}
		// finish runs even when nothing was selected, leaving chooseFileList empty.
		finish();

	}

	private void deleteAll() {
		// Files are deleted only after the dialog is confirmed, and the list is then reloaded from
		// disk; on an empty list only a toast is shown.
		if (pathsList.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除全部吗？").setIcon(R.drawable.epoint2)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < pathsList.size(); i++) {
								String path = pathsList.get(i);
								SDCardHelp.deleteFile(path);

							}
							ToastHelp.showToast(getApplicationContext(),
									"删除全部成功!");
							freshphoto_lv();

						}

					}).setNegativeButton("取消", null).create().show();
		} else {
			Toast.makeText(this.getApplicationContext(), "列表为空！", Toast.LENGTH_LONG).show();
		}

	}

	private void deleteMarked() {
		int i;
		String temp = "";
		for (i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				temp = temp + i + ";";
			}
		}
		// index is kept in a field because the dialog's click listener reads it later.
		index = temp.split(";");

		// With no selection index is {""}, so the dialog is skipped and the toasts below tell an
		// empty list apart from a list with nothing checked.
		if (index.length > 0 && !index[0].equals("")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要删除选中吗？").setIcon(R.drawable.epoint2)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each entry is a position in pathsList, which stays unchanged until
							// freshphoto_lv reloads it after all the deletions.
							for (int i = 0; i < index.length; i++) {
								String path = pathsList.get(Integer
										.valueOf(index[i]));
								SDCardHelp.deleteFile(path);
							}
							ToastHelp.showToast(getApplicationContext(),
									"删除选定成功!");
							freshphoto_lv();
						}
					}).setNegativeButton("取消", null).create().show();
		} else if (pathsList.size() == 0) {

			Toast.makeText(this.getApplicationContext(), "列表为空!", Toast.LENGTH_LONG).show();
		} else if (index[0].equals("")) {
			Toast.makeText(this.getApplicationContext(), "请选择要删除的照片!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public int getLayoutInt() {

		return R.layout.qwt_photolistview;
	}

	@Override
	public void initControls() {
		// Landscape is switched to portrait; -1 is SCREEN_ORIENTATION_UNSPECIFIED and is left
		// alone.
		if (getRequestedOrientation() != -1
				&& getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		showDialog_wait("正在加载图片...");
		// handler is created before freshphoto_lv, whose worker thread posts to it.
		handler = new Handler();
		photo_lv = (ListView) findViewById(R.id.test_lv);
		preView_iv = (ImageView) findViewById(R.id.preview_iv);

		confirm_btn = (Button) findViewById(R.id.radio_button0);
		delMarked_btn = (Button) findViewById(R.id.radio_button1);
		delAll_btn = (Button) findViewById(R.id.radio_button2);
		confirm_btn.setOnClickListener(this);
		delMarked_btn.setOnClickListener(this);
		delAll_btn.setOnClickListener(this);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		preView_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.preview3, opts));

		freshphoto_lv();

		isSelected = PhotoListAdp.isSelected;

		photo_lv.setOnItemClickListener(this);

		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setText("拍照");
		top_right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the camera screen and closes this list.
				Intent intent = new Intent(PhotoListView.this,
						TakePhotoView.class);
				startActivity(intent);
				finish();
			}
		});

		top_left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back_deal();

			}
		});
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		// Decodes the tapped file at half size for the large preview; position indexes pathsList.
		bitmap = BitmapFactory.decodeFile(pathsList.get(position), opts);
		preView_iv.setImageBitmap(bitmap);
		super.superOnItemClick(parent, view, position, id);
	}

	@Override
	public String setTitle() {

		return "图片列表";
	}

	@Override
	public void KEYCODE_BACK() {

		// The Back key goes through the same confirmation as the top-left button.
		back_deal();
	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * Asks for confirmation and finishes only on the positive answer.
	 */
	public void back_deal() {
		AlertHelp.ShowAlert(PhotoListView.this, "确认返回吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}
}
