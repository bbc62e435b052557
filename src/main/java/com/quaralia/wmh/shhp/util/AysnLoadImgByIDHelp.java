/*
 * Loads images for image views by image id. It tries an in-memory map of soft references, then a
 * file named after the id on external storage or in the app files directory, and last the
 * GetFile_Zxft web service call, whose reply carries the image as Base64 text. View requests that
 * reach the network run in an AsyncTask, and taskByIdLists keeps the pending task per id so a
 * repeated request starts no second one. A downloaded image is saved as PNG, a 50 by 50 copy goes
 * into imageCaches and the full bitmap goes to the caller's IAysncImgLoad callback.
 */
package com.quaralia.wmh.shhp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述 通过信息id异步的方式实现图片的加载
 * 
 */
public class AysnLoadImgByIDHelp {
	// 保存 PNG 时传入的压缩质量
	static int compress = 20;
	/**
	 * Size of the scaled copy that doInBackground puts into imageCaches; the disk file and the
	 * callback get the full-size bitmap.
	 */
	int img_width = 50;
	int img_height = 50;
	/**
	 * Pending tasks keyed by image id: an entry is put right after execute() and removed in
	 * onPostExecute, and while present it blocks a second task for that id.
	 */
	private HashMap<String, AsyncImgDownByImgIdTask> taskByIdLists = new HashMap<String, AsyncImgDownByImgIdTask>();
	/**
	 * doInBackground writes this map from a worker thread. Values are soft references, so an entry
	 * can outlive its bitmap and readers must also check that get() is non-null.
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Used only by getImgFile and holds full-size bitmaps; after a failed network fetch it can
	 * hold a reference to null, which the next call treats as a miss.
	 */
	private Map<String, SoftReference<Bitmap>> headCaches = new HashMap<String, SoftReference<Bitmap>>();

	private boolean isInTaskByIdQueue(String url) {
		boolean b = false;
		if (taskByIdLists != null && taskByIdLists.get(url) != null) {
			b = true;
		}
		return b;
	}

	private void removeTaskByIdFormMap(String url) {
		if (url != null && taskByIdLists != null
				&& taskByIdLists.get(url) != null) {
			taskByIdLists.remove(url);
		}
	}

	/**
	 * Shows imgid's image only while the view's tag equals imgid, so a view tagged for another id
	 * is left untouched. The lookup order is imageCaches, then the file named imgid under path,
	 * then a background task unless one is already pending. A non-null view with a null imgid
	 * throws NullPointerException at the tag check.
	 */
	public void downByImgID(String imgid, ImageView mImageView, String path,
			Activity mActivity, IAysncImgLoad download) {
		SoftReference<Bitmap> mSoftReference = imageCaches.get(imgid);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}
		String imageName = "";
		if (imgid != null) {
			imageName = imgid;
		}
		if (mSoftReference != null && mImageView != null && bmpSoftRef != null
				&& imgid.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(bmpSoftRef);
		} else if (mImageView != null && imgid.equals(mImageView.getTag())) {
			Bitmap bitmap = getBitmapFromFile(mActivity, imageName, path);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				// Bitmaps read from file are cached at full size, unlike the 50 by 50 copy stored
				// after a download.
				imageCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			} else {
				if (imgid != null) {
					if (isNewTaskById(mImageView)) {
						AsyncImgDownByImgIdTask task = new AsyncImgDownByImgIdTask(
								imgid, mImageView, path, mActivity, download);
						if (mImageView != null) {
							// execute() must be called on the main thread and onPostExecute is
							// posted back to it, so this put finishes before the task's removal
							// can run.
							task.execute();
							taskByIdLists.put(imgid, task);
						}
					}
				}
			}
		}
	}

	public void downByImgURL(String imgurl, ImageView mImageView, String path,
			Activity mActivity, IAysncImgLoad download) {
		LogHelp.LogI(imgurl);
		String imgid = imgurl.split("=")[1];
		SoftReference<Bitmap> mSoftReference = imageCaches.get(imgid);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}
		if (mSoftReference != null && mImageView != null && bmpSoftRef != null
				&& imgid.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(bmpSoftRef);
		} else if (mImageView != null && imgid.equals(mImageView.getTag())) {
			Bitmap bitmap = null;
			InputStream is = null;
			try {
				// The image is read synchronously on the calling thread. On failure, such as the
				// runtime error that network use on the UI thread raises, the web service download
				// by id is tried instead.
				is = new URL(imgurl).openConnection()
						.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] b = getBytes(is);
				// decodeByteArray returns null for bytes that are not a decodable image, which
				// also leads to the fallback below.
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				bis.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				imageCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			} else {
				if (imgid != null) {
					if (isNewTaskById(mImageView)) {
						AsyncImgDownByImgIdTask task = new AsyncImgDownByImgIdTask(
								imgid, mImageView, path, mActivity, download);
						if (mImageView != null) {
							task.execute();
							taskByIdLists.put(imgid, task);
						}
					}
				}
			}
		}

	}

	/**
	 * Buffers the whole stream in memory, reading 1024-byte chunks until read returns -1; the
	 * stream is left open for the caller to close.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		while (true) {
			int len = is.read(b, 0, 1024);
			if (len == -1)
				break;
			baos.write(b, 0, len);
			baos.flush();
		}
		return baos.toByteArray();

	}

	/**
	 * Checks the view's tag rather than an id argument; both callers reach it only when the tag
	 * equals imgid. A null view always yields true.
	 */
	private boolean isNewTaskById(ImageView mImageView) {
		boolean b = true;
		String curr_task_url;
		if (mImageView != null) {
			curr_task_url = (String) mImageView.getTag();
			if (isInTaskByIdQueue(curr_task_url)) {
				// 已在下载队列中，不再新建任务
				b = false;
			}
		}
		return b;
	}

	// 得到当前包的路径
	public static String getPackagePath(Activity mActivity) {
		return mActivity.getFilesDir().toString();
	}

	// 得到SD卡的路径
	public static String getSDCardRootPath() {
		String path = "";
		if (hasSDCard()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	// 判断是否有SD卡
	public static boolean hasSDCard() {
		boolean b = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			b = true;
		}
		return b;
	}

	// 从文件得到图片
	public static Bitmap getBitmapFromFile(Activity mActivity,
			String imageName, String path) {

		// The directory is the storage root plus path, with '/' added when path lacks a leading
		// one, e.g. path "img" gives <root>/img/<imageName>; a null path becomes "/null". Returns
		// null when the file is missing or undecodable, or when any exception is thrown.
		Bitmap bitmap = null;
		if (imageName != null) {
			try {
				String real_path;
				if (hasSDCard()) {
					real_path = getSDCardRootPath()
							+ ((path != null && path.startsWith("/")) ? path
									: "/" + path);
				} else {
					real_path = getPackagePath(mActivity)
							+ ((path != null && path.startsWith("/")) ? path
									: "/" + path);
				}
				File file = new File(real_path, imageName);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					try {
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						fis.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	public String getImageNameByURL(String url) {
		String imageName = "";
		if (url != null) {
			imageName = url.substring(url.lastIndexOf("/") + 1);
		}
		return imageName;
	}

	// 保存图片
	private boolean saveDownImage(String path, Activity mActivity,
			String imageName, Bitmap bitmap) {
		// Builds the same directory as getBitmapFromFile and creates it when the file does not
		// exist yet. Returns false on any exception, including a null bitmap failing at compress.
		boolean z = false;
		try {
			String real_path;
			if (hasSDCard()) {
				real_path = getSDCardRootPath()
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			} else {
				real_path = getPackagePath(mActivity)
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			}
			File file = new File(real_path, imageName);
			if (!(file.exists())) {
				File file_temp = new File(real_path + "/");
				file_temp.mkdirs();
			}
			// Without external storage the file is written under path in the app files
			// directory.
			FileOutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, compress, outStream);
			if (outStream != null) {
				outStream.close();
			}
			LogHelp.LogI("保存成功！");
			z = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}

	// 保存图片
	public static boolean saveImg(String path, Activity mActivity,
			String imageName, Bitmap bitmap) {
		// Same steps as saveDownImage, but static so callers need no instance.
		boolean z = false;
		try {
			String real_path;
			if (hasSDCard()) {
				real_path = getSDCardRootPath()
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			} else {
				real_path = getPackagePath(mActivity)
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			}
			File file = new File(real_path, imageName);
			if (!(file.exists())) {
				File file_temp = new File(real_path + "/");
				file_temp.mkdirs();
			}
			// Without external storage the file is written under path in the app files
			// directory, where WMH_InitView reads it.
			FileOutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, compress, outStream);
			if (outStream != null) {
				outStream.close();
			}
			LogHelp.LogI("保存成功！");
			z = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}

	/**
	 * Deletes the file at the same computed location; doInBackground calls it after a failed save
	 * so a partly written file is not later decoded by getBitmapFromFile.
	 */
	private void removeBitmapFromFile(String path, Activity mActivity,
			String imageName) {
		try {
			String real_path;
			if (hasSDCard()) {
				real_path = getSDCardRootPath()
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			} else {
				real_path = getPackagePath(mActivity)
						+ ((path != null && path.startsWith("/")) ? path : "/"
								+ path);
			}
			File file = new File(real_path, imageName);
			if (file != null) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until the web service call returns. When the reply contains fileContent, that
	 * element's text is extracted, the CDATA wrapper text is stripped, and the rest is
	 * Base64-decoded and decoded as a bitmap. A reply without fileContent, empty content, or any
	 * decoding exception yields null.
	 */
	public static Bitmap getImgFileFromNet(Context con, String infoid) {
		Bitmap bitmap = null;
		String url = con.getString(R.string.url_shhp_user);
		String namespace = con.getString(R.string.namespace_shhp);
		String method = "GetFile_Zxft";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		webservice.addProperty("MeetingGuid", infoid);
		String backstring = webservice.start();
		if (backstring.contains("fileContent")) {
			try {
				String filecontentstr = StringHelp.getXMLAtt(backstring,
						"fileContent").replace("<![CDATA[", "").replace(
						"]]></fileContent>", "");
				if (!TextUtils.isEmpty(filecontentstr)) {
					byte[] b = Base64.decode(filecontentstr, Base64.DEFAULT);
					LogHelp.LogI("byte.length=" + b.length);
					InputStream is = new ByteArrayInputStream(b);
					bitmap = BitmapFactory.decodeStream(is);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Synchronous lookup: headCaches, then the file named imgid under path, then the web service
	 * call on the calling thread. A network result is saved and cached even when null; the save
	 * then returns false and the next call retries.
	 */
	public Bitmap getImgFile(Activity con, String imgid, String path) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> mSoftReference = headCaches.get(imgid);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}

		if (mSoftReference != null && bmpSoftRef != null) {

			bitmap = bmpSoftRef;
		} else {

			bitmap = getBitmapFromFile(con, imgid, path);
			if (bitmap != null) {
				headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			} else {
				bitmap = getImgFileFromNet(con, imgid);
				saveDownImage(path, con, imgid, bitmap);
				headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;

	}

	/**
	 * Holds one request's id, view, directory, activity and callback; the arguments to execute()
	 * are ignored.
	 */
	private class AsyncImgDownByImgIdTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private String imgID;
		private String path;
		private Activity mActivity;
		private IAysncImgLoad download;

		public AsyncImgDownByImgIdTask(String imgID, ImageView mImageView,
				String path, Activity mActivity, IAysncImgLoad download) {
			this.mImageView = mImageView;
			this.imgID = imgID;
			this.path = path;
			this.mActivity = mActivity;
			this.download = download;
		}

		/**
		 * Fetches by id on a worker thread, saves the file and deletes it again if the save fails,
		 * then caches a scaled copy. Any exception is swallowed, so the callback may receive null.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			if (imgID != null) {
				try {
					bitmap = getImgFileFromNet(mActivity, imgID);
					if (bitmap != null) {
						if (!(saveDownImage(path, mActivity, imgID, bitmap))) {
							removeBitmapFromFile(path, mActivity, imgID);
						}
						// createScaledBitmap maps every image to exactly 50 by 50, so images that
						// are not square are stretched.
						SoftReference<Bitmap> bmpCache = new SoftReference<Bitmap>(
								Bitmap.createScaledBitmap(bitmap, img_width,
										img_height, true));
						imageCaches.put(imgID, bmpCache);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread with bmp possibly null; the callback gets the id and view, and
		 * no tag check is made here before handing them over.
		 */
		@Override
		protected void onPostExecute(Bitmap bmp) {
			// The pending entry is cleared whether or not a callback was given.
			if (download != null) {
				download.onDownloadSucc(bmp, imgID, mImageView);
			}
			removeTaskByIdFormMap(imgID);
			super.onPostExecute(bmp);
		}
	}
}
