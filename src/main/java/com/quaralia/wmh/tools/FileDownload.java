/*
 * Downloads one URL to a local file path, with Android dialogs around each step. executeBefore
 * opens the connection on a worker thread, stores the advertised length in lenghtOfFile and
 * compares it with any file already at attachfilepath. The dialogs it posts lead to downTip, which
 * may ask again for large files before execute starts the task. doInBackground streams the
 * connection opened earlier into attachfilepath while onProgressUpdate feeds the progress dialog,
 * and onPostExecute then either reports failure or hands off to openFile. cancelflag is shared by
 * the cancel button, onPostExecute, openFile and deleteFile, and openFile clears it at the end.
 */
package com.quaralia.wmh.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownload extends AsyncTask<String, String, String> {

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	private Activity con;
	/**
	 * Opened in executeBefore and read again in doInBackground, so execute depends on
	 * executeBefore having set it first.
	 */
	private URLConnection conexion;
	Handler handler = new Handler();
	/**
	 * Content length reported by the server; it drives the same-file check, the size prompt and
	 * the progress percentage.
	 */
	private int lenghtOfFile;
	/**
	 * Set by the cancel button or by a failed write; while set, deleteFile and openFile delete the
	 * file at attachfilepath instead of offering to open it.
	 */
	boolean cancelflag = false;
	private String attachfilepath;
	private int icon;

	public FileDownload(Activity con, String attachfilepath, int icon) {
		this.con = con;
		this.attachfilepath = attachfilepath;
		this.icon = icon;
	}

	/**
	 * Asks for the file's length on its own thread; the dialogs it raises, and the download,
	 * start on the main thread through handler.
	 */
	public void executeBefore(final String... aurl) {
		new Thread() {
			public void run() {
				try {

					String urlString = aurl[0];

					// Each UTF-8 byte becomes one ISO-8859-1 char, and spaces are then escaped as
					// %20 before the URL is parsed.
					String urlnew = new String(urlString.getBytes("utf-8"), "ISO-8859-1");
					urlnew = urlnew.replaceAll(" ", "%20");
					URL url = new URL(urlnew);
					conexion = url.openConnection();
					// URLConnection.getContentLength gives -1 when the server sends no length.
					lenghtOfFile = conexion.getContentLength();

					File file = new File(attachfilepath);
					String timeStr = Service.getTimeStr(2);
					long filelength = file.length();
					if (file.exists() && filelength != lenghtOfFile) {
						// A same-named file of another size is kept, and the download moves to a
						// timestamped name. Example: "a/report.pdf" with time string T becomes
						// "a/report_T.pdf"; with no dot, dot is the full length, so "a/report"
						// becomes "a/report_T".
						int dot = attachfilepath.lastIndexOf(".");
						if (dot < 0) {
							dot = attachfilepath.length();
						}
						String file1 = attachfilepath.substring(0, dot);
						String file2 = attachfilepath.substring(dot, attachfilepath.length());
						final String newfilepath = file1 + "_" + timeStr + file2;
						File file3 = new File(newfilepath);
						AlertDialog.Builder dlg = new AlertDialog.Builder(con).setIcon(icon).setTitle("提示")
								.setMessage("附件目录存在相同文件名的文件，该文件将重命名为" + file3.getName())
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										attachfilepath = newfilepath;
										downTip(aurl);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										return;
									}
								});
						showDialog(dlg);
					} else if (file.exists() && file.length() != 0 && file.length() == lenghtOfFile) {
						AlertDialog.Builder dlg = new AlertDialog.Builder(con).setIcon(icon).setTitle("提示").setMessage("该附件已经下载，要打开吗？").setPositiveButton("直接打开", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.out.println(attachfilepath);
								IOHelp.doOpenFile(con, attachfilepath);
							}
						}).setNegativeButton("重新下载", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								downTip(aurl);
							}
						}).setNeutralButton("取消", null);
						showDialog(dlg);
					} else {
						// No conflict: downTip is posted so that its dialog and execute run on the
						// main thread.
						handler.post(new Runnable() {
							public void run() {
								downTip(aurl);
							}
						});
					}

				} catch (Exception e) {
					LogHelp.Log2SDErr(e);
				}
			}
		}.start();
	}

	void downTip(final String... aurl) {
		// Integer division to whole kilobytes. Example: 5,000,000 bytes gives 4882 KB, so the user
		// is asked first; 4,194,304 bytes gives exactly 4096 and downloads at once.
		long kblength = lenghtOfFile / 1024;
		System.out.println("文件大小:" + kblength + "KB");
		if (kblength > 4096) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(con).setIcon(icon).setTitle("提示").setMessage("该附件大小超过4M，可能将花费您较多网络流量，继续下载吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					execute(aurl);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			showDialog(dlg);
		} else {
			execute(aurl);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shows the progress dialog on the main thread before doInBackground starts.
		onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
	}

	@Override
	protected String doInBackground(String... aurl) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			input = conexion.getInputStream();
			// FileOutputStream truncates any existing file at this path.
			output = new FileOutputStream(attachfilepath);

			byte data[] = new byte[1024];
			long total = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				// total is a long, so total*100 stays exact for large files. Example: 512,000 of
				// 1,024,000 bytes publishes "50".
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			System.out.println(e.getMessage());
			e.printStackTrace();
			// "nostart": nothing was written, so a file already there is left as it is.
			return output == null ? "nostart" : "error";
		} finally {
			// Closing again after the normal path has no effect, and this also closes streams left
			// open by an exception.
			closeQuietly(output);
			closeQuietly(input);
		}
		// A null result tells onPostExecute to treat the download as finished.
		return null;

	}

	/**
	 * Closes c if it is non-null and prints any IOException instead of throwing it, so the second
	 * stream in finally still gets closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts through handler, so the worker thread in executeBefore can raise dialogs on the main
	 * thread.
	 */
	public void showDialog(final AlertDialog.Builder dlg) {
		handler.post(new Runnable() {
			public void run() {
				dlg.create().show();
			}
		});
	}

	/**
	 * For id 0, builds and shows a new horizontal progress dialog and keeps it in mProgressDialog
	 * for onProgressUpdate and onPostExecute; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new ProgressDialog(con);
			mProgressDialog.setMessage("正在下载附件..");
			mProgressDialog.setButton("取消", new mpdListener());
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * The flag is set before deleteFile because deleteFile removes the file only while cancelflag
	 * is true; cancel(true) may interrupt the running download.
	 */
	class mpdListener implements android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			cancelflag = true;
			cancel(true);
			deleteFile(attachfilepath);
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Turns the published percentage string back into an int for the bar.
		mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String unused) {
		mProgressDialog.dismiss();
		// "nostart" only shows the toast; "error" also sets cancelflag, so openFile deletes the
		// partly written file.
		if (unused != null) {
			Toast.makeText(con, "附件下载失败！", Toast.LENGTH_SHORT).show();
			if (!"error".equals(unused)) {
				return;
			}
			cancelflag = true;
		}
		openFile();
	}

	/**
	 * After a finished download, offers to open the file, or deletes it when cancelflag is set;
	 * the flag is cleared afterwards so the next run starts fresh.
	 */
	public void openFile() {

		File file = new File(attachfilepath);

		if (cancelflag) {
			if (file.exists()) {
				boolean delete = file.delete();
			}
		} else {
			if (file.exists()) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(con).setIcon(icon).setTitle("提示").setMessage("下载完毕，打开文件吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						IOHelp.doOpenFile(con, attachfilepath);
					}
				}).setNegativeButton("取消", null);

				// Shown directly rather than through showDialog, since onPostExecute already runs
				// on the main thread.
				dlg.create().show();

			}
		}
		cancelflag = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	/**
	 * Writes data as text to fileName in the app's files directory through openFileOutput,
	 * replacing earlier content, and shows a toast for success or failure.
	 */
	public void WriteText(Context context, String fileName, String data) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			fOut = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();
			Toast.makeText(context, "附件已经保存！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "附件保存出错！", Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes path only while cancelflag is set; otherwise it does nothing.
	 */
	public void deleteFile(String path) {
		File file = new File(path);
		if (cancelflag) {
			if (file.exists()) {
				boolean delete = file.delete();
			}
		}
	}
}
