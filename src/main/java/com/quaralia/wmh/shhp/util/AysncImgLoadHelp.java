/*
 * Puts bitmaps into ImageViews by looking first in an in-memory soft-reference cache, then in a
 * file under external storage (or the app's files directory when no card is mounted), and only
 * then starting an AsyncTask that fetches the image. There are two lookups: by URL, where the file
 * name is the URL's last path segment, and by an attachment id sent to a web service that returns
 * the image as Base64 text inside XML. Each started task is kept in a map keyed by its URL or id
 * so the same image is not fetched twice, and it is removed when its result reaches the
 * IAysncImgLoad callback on the UI thread. A downloaded image is written to disk at full size but
 * cached in memory scaled to 100 by 100. getImgFile runs the same three steps synchronously
 * against a separate cache.
 */
package com.quaralia.wmh.shhp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.shhp.model.FileInfo;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;
import com.quaralia.wmh.tools.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步加载图片帮助类
 */
public class AysncImgLoadHelp {
	/**
	 * Keyed by URL; a present entry means a fetch for that URL has started, so downByURL will not
	 * start another. Entries are removed in onPostExecute only when a callback was passed.
	 */
	private HashMap<String, AsyncImgDownTask> taskLists = new HashMap<String, AsyncImgDownTask>();// imageView对应的异步任务集合

	/**
	 * Same role as taskLists, keyed by image id for downByImgID.
	 */
	private HashMap<String, AsyncImgDownByImgIdTask> taskByIdLists = new HashMap<String, AsyncImgDownByImgIdTask>();// imageView对应的异步任务集合

	/**
	 * Shared by both lookups, keyed by either a URL or an image id. It is synchronized because
	 * doInBackground puts into it from a worker thread while the main thread reads it. A cleared
	 * SoftReference makes get() return null even though the key is present.
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Used only by getImgFile, and not synchronized like imageCaches.
	 */
	private Map<String, SoftReference<Bitmap>> headCaches = new HashMap<String, SoftReference<Bitmap>>();

	/*********************************
	 * 通过 图片URL启动加载图片异步任务
	 *********************************/

	// 该imageView不在异步加载任务中时返回true
	private boolean isNewTask(ImageView mImageView) {
		boolean b = true;
		if (mImageView != null) {
			// The tag holds the key the view currently wants. A null tag looks up the null key,
			// which finds nothing, so the view counts as new.
			String curr_task_url = (String) mImageView.getTag();
			if (isInTaskQueue(curr_task_url)) {
				b = false;
			}
		}
		return b;
	}

	// 是否在当前任务队列中
	private boolean isInTaskQueue(String url) {
		boolean b = false;
		if (taskLists != null && taskLists.get(url) != null) {
			b = true;
		}
		return b;
	}

	// 把已完成异步下载的任务从任务队列中移除
	private void removeTaskFormMap(String url) {
		if (url != null && taskLists != null && taskLists.get(url) != null) {
			taskLists.remove(url);
		}
	}

	public void downByURL(final String url, ImageView mImageView,
			final String path, Activity mActivity,
			IAysncImgLoad download) {		
		// The entry may exist with its bitmap already reclaimed, so both the reference and its
		// referent are checked below.
		SoftReference<Bitmap> mSoftReference = imageCaches.get(url);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}

		String imageName = "";
		if (url != null) {
			imageName = getImageNameByURL(url);
		}

		// A cache hit counts only while the view's tag still equals url. A view whose tag has
		// changed to another image is left untouched, so a late call cannot overwrite it.
		if (mSoftReference != null && mImageView != null
				&& bmpSoftRef != null && url.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(bmpSoftRef);
		} else {
			if (mImageView != null && url != null && url.equals(mImageView.getTag())) {
				// A disk hit is cached at full size, unlike downloads, which cache a 100x100 copy.
				Bitmap bitmap = getBitmapFromFile(mActivity, imageName, path);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					imageCaches.put(url, new SoftReference<Bitmap>(bitmap));
				} else {
					// Here the tag equals url, so isNewTask checks this url. execute and put both
					// run on the calling thread before onPostExecute can be posted, so the put
					// always comes before the removal.
					if (url != null && isNewTask(mImageView)) {
						AsyncImgDownTask task = new AsyncImgDownTask(url,
								mImageView, path, mActivity, download);
						if (mImageView != null) {
							task.execute();
							taskLists.put(url, task);
						}
					}
				}
			}
		}
	}

	/*********************************
	 * 通过 图片ID启动加载图片异步任务
	 *********************************/

	// 是否在当前任务队列中
	private boolean isInTaskByIdQueue(String url) {
		boolean b = false;
		if (taskByIdLists != null && taskByIdLists.get(url) != null) {
			b = true;
		}
		return b;
	}

	// 把已完成异步下载的任务从任务队列中移除
	private void removeTaskByIdFormMap(String url) {
		if (url != null && taskByIdLists != null
				&& taskByIdLists.get(url) != null) {
			taskByIdLists.remove(url);
		}
	}

	/**
	 * Works like downByURL, but the id itself is the cache key and the file name. Both hit paths
	 * also make the view VISIBLE (0).
	 */
	public void downByImgID(final String imgid, ImageView mImageView,
			final String path, Activity mActivity,
			IAysncImgLoad download) {
		SoftReference<Bitmap> mSoftReference = imageCaches.get(imgid);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}

		String imageName = "";
		if (imgid != null) {
			imageName = imgid;
		}

		if (mSoftReference != null && mImageView != null
				&& bmpSoftRef != null && imgid.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(bmpSoftRef);
			mImageView.setVisibility(0);
		} else {
			if (mImageView != null && imgid.equals(mImageView.getTag())) {
				Bitmap bitmap = getBitmapFromFile(mActivity, imageName, path);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					mImageView.setVisibility(0);
					imageCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
				} else {
					if (imgid != null && isNewTaskById(mImageView)) {
						AsyncImgDownByImgIdTask task = new AsyncImgDownByImgIdTask(
								imgid, mImageView, path, mActivity,
								download);
						if (mImageView != null) {
							task.execute();
							taskByIdLists.put(imgid, task);
						}

					}
				}
			}
		}
	}

	// 该imageView不在异步加载任务中时返回true
	private boolean isNewTaskById(ImageView mImageView) {
		boolean b = true;
		if (mImageView != null) {
			String curr_task_url = (String) mImageView.getTag();
			if (isInTaskByIdQueue(curr_task_url)) {
				b = false;
			}
		}
		return b;
	}

	// 得到包下的文件地址 ，返回路径字符串
	public String getPackagePath(Activity mActivity) {
		// Internal storage of the app, used when no external card is mounted.
		return mActivity.getFilesDir().toString();
	}

	// 得到根目录文件地址 ，返回路径字符串
	public String getSDCardRootPath() {
		String path = "";
		if (hasSDCard()) {
			// Stays an empty string when the card is not mounted. getBitmapFromFile and
			// saveDownImage call this only after hasSDCard returns true.
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	// 判断是否有sd卡
	public boolean hasSDCard() {
		boolean b = false;
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			b = true;
		}
		return b;
	}

	// 从本地文件中加载图片
	private Bitmap getBitmapFromFile(Activity mActivity, String imageName,
			String path) {
		Bitmap bitmap = null;
		if (imageName != null) {
			try {
				String real_path = "";
				// A path without a leading slash gets one. For example, root "/sd" with "img/c"
				// gives "/sd/img/c", and "/img/c" gives "/sd/img/c".
				if (hasSDCard()) {
					real_path = getSDCardRootPath()
							+ (path == null || !path.startsWith("/") ? "/"
									+ path : path);
				} else {
					real_path = getPackagePath(mActivity)
							+ (path == null || !path.startsWith("/") ? "/"
									+ path : path);
				}
				File file = new File(real_path, imageName);
				if (file.exists()) {
					FileInputStream fis;
					fis = new FileInputStream(file);
					// decodeStream returns null for an unreadable file, so a corrupt file is
					// treated like a missing one and leads to a download.
					bitmap = BitmapFactory.decodeStream(fis);
					fis.close();

				}
			} catch (Exception e) {
				bitmap = null;
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	// 得到文件名
	public String getImageNameByURL(String url) {
		String imageName = "";
		if (url != null) {
			// Takes the text after the last '/'. For example, "a/b/c.png" gives "c.png". With no
			// slash, lastIndexOf gives -1, so the whole string is kept.
			imageName = url.substring(url.lastIndexOf("/") + 1);
		}
		return imageName;
	}

	// 将图片下载到本地文件中
	private boolean saveDownImage(String path, Activity mActivity,
			String imageName, Bitmap bitmap) {
		boolean b = false;
		try {
			String real_path = "";
			if (hasSDCard()) {
				real_path = getSDCardRootPath()
						+ (path == null || !path.startsWith("/") ? "/" + path
								: path);
			} else {
				real_path = getPackagePath(mActivity)
						+ (path == null || !path.startsWith("/") ? "/" + path
								: path);
			}
			File file = new File(real_path, imageName);
			// Creates the missing folders before createNewFile. When the file already exists,
			// FileOutputStream truncates it and it is rewritten.
			if (!file.exists()) {
				File file2 = new File(real_path + "/");
				file2.mkdirs();
			}
			file.createNewFile();
			FileOutputStream fos;
			if (hasSDCard()) {
				fos = new FileOutputStream(file);
			} else {
				fos = new FileOutputStream(file);
			}

			if (!imageName.contains(".jpg") && imageName.contains(".png")
					&& imageName.contains(".PNG")) {
				imageName += ".jpg";
			}

			try {
				// A name containing ".png" or ".PNG" is saved as PNG, which ignores the quality
				// value. Any other name, including a bare id, is saved as JPEG at quality 90.
				if (imageName != null
						&& (imageName.contains(".png") || imageName
								.contains(".PNG"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			// Reached only if nothing threw, so false tells the caller that a partial file may be
			// left to delete.
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	// 从本地文件中删除图片
	private void removeBitmapFromFile(String path, Activity mActivity,
			String imageName) {
		try {
			String real_path = "";
			if (hasSDCard()) {
				real_path = getSDCardRootPath()
						+ (path == null || !path.startsWith("/") ? "/" + path
								: path);
			} else {
				real_path = getPackagePath(mActivity)
						+ (path == null || !path.startsWith("/") ? "/" + path
								: path);
			}
			// The result of delete is ignored, so a file that cannot be removed stays on disk.
			File file = new File(real_path, imageName);
			if (file != null) {
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*********************************
	 * 加载图片异步任务
	 *********************************/
	// 加载图片异步任务
	private class AsyncImgDownByImgIdTask extends
			AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private Activity mActivity;
		private String imgID;
		private String path;
		private IAysncImgLoad download;

		public AsyncImgDownByImgIdTask(String imgID, ImageView mImageView,
				String path, Activity mActivity,
				IAysncImgLoad download) {
			this.mImageView = mImageView;
			this.imgID = imgID;
			this.path = path;
			this.mActivity = mActivity;
			this.download = download;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			try {
				if (imgID != null) {
					// Runs on a worker thread. It fetches through the web service, saves the file
					// named by the id, and caches a 100x100 copy. The full-size bitmap is what
					// gets returned.
					data = getImgFileFromNet(mActivity, imgID);
					if (data != null) {

						// 下载完成后保存到本地
						String imageName = imgID;
						boolean save = saveDownImage(path, mActivity,
								imageName, data);
						// A failed save deletes whatever file was created, so a later
						// getBitmapFromFile does not read a truncated image.
						if (!save) {
							removeBitmapFromFile(path, mActivity, imageName);
						}
						// 压缩后缓存到内存中 100*100
						SoftReference<Bitmap> bmpCache = new SoftReference<Bitmap>(
								Bitmap.createScaledBitmap(data, 100, 100, true));
						// 缓存图片 以便下次加载
						imageCaches.put(imgID, bmpCache);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null if the service had no image or anything threw. The callback still runs
			// with that null.
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// Runs on the main thread. The task entry is dropped only inside this branch, and it
			// is dropped after the callback, so the callback can still see the id as in flight.
			if (download != null) {
				download.onDownloadSucc(bmp, imgID, mImageView);
				// 返回数据后移除该下载任务
				removeTaskByIdFormMap(imgID);
			}
			super.onPostExecute(bmp);
		}

	}

	/*********************************
	 * 加载网络图片异步任务
	 *********************************/
	// 加载图片异步任务
	private class AsyncImgDownTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private Activity mActivity;
		private String url;
		private String path;
		private IAysncImgLoad download;

		public AsyncImgDownTask(String url, ImageView mImageView, String path,
				Activity mActivity, IAysncImgLoad download) {
			this.mImageView = mImageView;
			this.url = url;
			this.path = path;
			this.mActivity = mActivity;
			this.download = download;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap data = null;
			try {
				if (url != null) {
					URL c_url = new URL(url);
					InputStream bitmap_data = c_url.openStream();
					// openStream performs a plain GET. A response that is not an image decodes to
					// null.
					data = BitmapFactory.decodeStream(bitmap_data);
					bitmap_data.close();
					// 下载完成后保存到本地
					String imageName = getImageNameByURL(url);
					// The file name comes from the URL's last segment, so two URLs ending in the
					// same name share one file under path.
					boolean save = saveDownImage(path, mActivity, imageName,
							data);
					if (!save) {
						removeBitmapFromFile(path, mActivity, imageName);
					}
					// 压缩后缓存到内存中 100*100
					SoftReference<Bitmap> bmpCache = new SoftReference<Bitmap>(
							Bitmap.createScaledBitmap(data, 100, 100, true));
					// 缓存图片 以便下次加载
					imageCaches.put(url, bmpCache);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (download != null) {
				// Called on the main thread with the full-size bitmap or null. The callback
				// decides whether the view's tag still matches url.
				download.onDownloadSucc(result, url, mImageView);
				// 返回数据后移除该下载任务
				removeTaskFormMap(url);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 得到图片加载到内存
	 * 
	 * @param con
	 *            调用方上下文
	 * @param infoid
	 *            图片id
	 */
	public static Bitmap getImgFileFromNet(Context con, String infoid) {
		// The endpoint and namespace come from string resources, and the method name is fixed. The
		// id is sent as the AttachID property.
		String url = con.getString(R.string.url_shhp);
		String namespace = con.getString(R.string.namespace_shhp);
		String method = "GetFileByAttachID";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
				namespace);
		webservice.addProperty("AttachID", infoid);
		String backstring = webservice.start();
		Bitmap bitmap;
		// Parsing is skipped unless the raw response contains "fileContent". Without it, the
		// result is null and nothing throws.
		if (backstring.contains("fileContent")) {
			Log.i("andli", infoid + "有图");
			try {
				// The UserArea section is pulled out and parsed into FileInfo objects, and only
				// the first is used. An empty list throws, and the catch turns that into a null
				// bitmap.
				List<?> mFileInfos = XMLUtil.DomAnalysisCommon(
						StringHelp.getXMLAttOut(backstring, "UserArea"),
						FileInfo.class);

				FileInfo fileinfo = (FileInfo) mFileInfos.get(0);
				// fileContent is standard Base64. A value that is not an image decodes to a null
				// bitmap rather than an error.
				byte[] b = Base64.decode(fileinfo.fileContent, Base64.DEFAULT);
				InputStream is = new ByteArrayInputStream(b);
				bitmap = BitmapFactory.decodeStream(is);

			} catch (Exception e) {
				Log.i("andli", infoid + "图片保存错误");
				e.printStackTrace();
				bitmap = null;
			}
		} else {
			Log.i("andli", infoid + "无图");
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 得到图片
	 * 
	 * @param con
	 *            记住上下文 可能会出现泄露
	 * @param imgid
	 *            网络的图片ID
	 */
	public Bitmap getImgFile(Activity con, String imgid,String path) {
		// 先从内存得到
		SoftReference<Bitmap> mSoftReference = headCaches.get(imgid);
		Bitmap bmpSoftRef = null;
		if (mSoftReference != null) {
			bmpSoftRef = mSoftReference.get();
		}

		String imageName = "";
		if (imgid != null) {
			imageName = imgid;
		}

		Bitmap bitmap = null;

		// Runs entirely on the calling thread, including the web service call, and uses headCaches
		// instead of imageCaches.
		if (mSoftReference != null && bmpSoftRef != null) {
			bitmap = bmpSoftRef;
		} else {
			// 从本地文件得到
			bitmap = getBitmapFromFile(con, imageName, path);
			if (bitmap != null) {
				headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			} else {
				// 从网络得到
				bitmap = getImgFileFromNet(con, imgid);
				// The id is used directly as the file name, matching how downByImgID and
				// getBitmapFromFile name the file.
				if (!saveDownImage(path, con, imgid, bitmap)) {
					removeBitmapFromFile(path, con, imgid);
				}
				headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
			}

		}
		return bitmap;
	}
	
}
