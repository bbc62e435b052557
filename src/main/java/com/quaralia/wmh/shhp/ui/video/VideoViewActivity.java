/*
 * Plays a video whose address is cut out of a web-service reply, with a bottom control bar held in
 * a PopupWindow. Each onResume rebuilds the bar and starts a background thread. That thread calls
 * getUrl, which uses the network or the cached reply when offline, takes the last http…mp4 match,
 * and sets it on vv from the UI thread. Once the player is prepared, the duration fills the seek
 * bar and label, playback starts, and myHandler refreshes the position once a second. Taps toggle
 * the bar, and a delayed HIDE_CONTROLER message shrinks it away.
 */
package com.quaralia.wmh.shhp.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 视频播放
public class VideoViewActivity extends Activity
{
	/**
	 * Message codes handled by myHandler: PROGRESS_CHANGED refreshes the position display, and
	 * HIDE_CONTROLER collapses the bar.
	 */
	private static final int PROGRESS_CHANGED = 0;
	// 常量的设定
	private static final int HIDE_CONTROLER = 1;
	/**
	 * Delay in milliseconds used by each delayed HIDE_CONTROLER the activity schedules.
	 */
	private static final int TIME = 6868;
	// 屏幕的宽
	private static int screenWidth = 0;
	// 屏幕的高
	private static int screenHeight = 0;
	// 控制条的高
	private static int controlHeight = 0;
	private View controlView = null;
	private PopupWindow controler = null; // 底部控制条
	private SeekBar seekBar = null; // 播放进度条
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	/**
	 * The popup stays showing and is only resized, so this flag, not isShowing, decides whether a
	 * tap shows or hides the bar.
	 */
	private boolean isControllerShow = true;
	/**
	 * Flipped after each play/pause click; true means that button paused vv.
	 */
	private boolean isPaused = false;
	private GestureDetector mGestureDetector = null;
	MyVideoView vv;
	private String url = "";// 服务地址
	private String infoid = "";

	private String categorynum;

	private LinearLayout ll;// 加载视频时的布局界面

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoactivity);

	}

	/**
	 * 视频播放窗体
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		getScreenSize();
		initControlView();
		ll = (LinearLayout) findViewById(R.id.ll);

		// Showing the popup waits until the main queue goes idle, after the layout pass for vv has
		// run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
		{
			@Override
			public boolean queueIdle()
			{
				// 如果controler不为空
				if (null != controler && vv.isShown())
				{
					controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
					controler.update(0, 0, screenWidth, controlHeight);
				}
				// Returning false removes this idle handler, so it runs once per onResume.
				return false;
			}
		});

		// getUrl returns the whole service response, fetched on its own thread. The URL is cut
		// out of it there and handed to vv on the main thread.
		new Thread()
		{
			public void run()
			{
				// Runs off the main thread because getUrl may call the web service; the raw reply
				// lands in the url field.
				url = getUrl();
				String regex = "http:(.*?)mp4";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(url == null ? "" : url);
				String mm = "";
				while (m.find())
				{
					mm = m.group().toString();
				}

				System.out.print(mm);
				final String video = mm;
				// vv is a view, so the URI is set back on the UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						vv.setVideoURI(Uri.parse(video));
					}
				});
			}
		}.start();

		ll.setVisibility(View.GONE);
		vv = (MyVideoView) findViewById(R.id.vv);
		// The duration is known only once the media is prepared, so the seek bar range and
		// total-time label are set here.
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{

				if (isControllerShow)
				{
					showController();
				}
				// 获取播放时间
				int i = vv.getDuration();
				Log.d("onCompletion", i + "");
				// 设置进度条最大值
				seekBar.setMax(i);
				// Milliseconds to h:m:s. 3725000 ms gives i=3725, minute=62, hour=1, second=5,
				// then minute=2, shown as 01:02:05.
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);// 设置位置
				controler.update(screenWidth, controlHeight); // 更新窗体

				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);

				vv.start();// 开始播放
				// If the bar already sits at its maximum the activity closes; otherwise the first
				// PROGRESS_CHANGED starts the refresh loop.
				if (seekBar.getProgress() == seekBar.getMax())
				{
					finish();
				} else
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				vv.stopPlayback();
				finish();
			}
		});
	}

	// 手势监听
	private void initGesture()
	{
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{

						// Showing the bar refreshes the position at once rather than waiting for
						// the next tick, then schedules the auto-hide; hiding cancels any pending
						// auto-hide first.
						if (!isControllerShow)
						{
							showController();
							int i = vv.getCurrentPosition();
							seekBar.setProgress(i);
							i /= 1000;
							int minute = i / 60;
							int hour = minute / 60;
							int second = i % 60;
							minute %= 60;
							playedTextView.setText(String.format(
									"%02d:%02d:%02d", hour, minute, second));
							hideControllerDelay();
						} else
						{
							cancelDelayHide();
							hideController();
						}
						return true;
					}

				});
	}

	// 事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches go to mGestureDetector first, which initGesture set up during onResume;
		// unhandled events fall through to the default handling.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	// 隐藏控制窗体
	private void hideController()
	{
		// 判断控制窗体是否可视
		if (controler.isShowing())
		{
			// Shrinks the popup to zero size instead of dismissing it, so showController can bring
			// it back with a resize alone.
			controler.update(0, 0, 0, 0);
			isControllerShow = false;
		}
	}

	// 延迟隐藏控制窗体
	private void hideControllerDelay()
	{
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);

	}

	// 显示控制窗体
	private void showController()
	{
		controler.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;
	}

	private void cancelDelayHide()
	{
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	private void getScreenSize()
	{
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();// 高
		screenWidth = display.getWidth();// 宽
		// The bar takes a quarter of the screen height: a display 800 px tall gives controlHeight
		// 200. These sizes are static, so all instances share the latest values.
		controlHeight = screenHeight / 4;
	}

	// 刷新播放进度与隐藏控制条
	Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// control，用于显示控制条
			switch (msg.what)
			{
			case PROGRESS_CHANGED:
				// While the bar is up, each tick reapplies its full size; the position then goes
				// to both the seek bar and the played-time label.
				if (isControllerShow){
					showController();				
				}
				int i = vv.getCurrentPosition();// 获取播放时间
				seekBar.setProgress(i);// 设置进度条的值
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));// 显示时间
				// Re-posts itself once a second until PROGRESS_CHANGED is removed in onDestroy.
				myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				break;
			case HIDE_CONTROLER:// 隐藏控制条
				hideController();
				break;


			}
			super.handleMessage(msg);
		}
	};

	// 数据下载
	private String getUrl()
	{
		// Runs on the thread started in onResume. Online, it queries GetInfoDetail_Sp and caches
		// the raw reply; offline, it returns whatever is cached under the same key.
		String url = getString(R.string.url_wmh);
		String namespace = getString(R.string.namespace_shhp);
		String method = "GetInfoDetail_Sp";
		Intent intent = getIntent();
		infoid = intent.getStringExtra("infoid");
		categorynum = intent.getStringExtra("categorynum");
		// The cache key joins the two extras: categorynum "001001" and infoid "42" give
		// "001001_42".
		String key = categorynum + "_" + infoid;
		String bs = "";
		FrameParam fp = ((FrameParam) getApplication());
		// 判断网络连接
		if (fp.isNetworkConnected())
		{
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, method,
					namespace);
			webservice.addProperty("ValidateData",
					"VALIDATE_DATA_PLACEHOLDER");
			// Category 001001 is requested by category number alone; any other category is
			// requested by InfoID.
			if (categorynum != null && "001001".equals(categorynum))
			{
				webservice
						.addProperty(
								"ParasXml",
								"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><Categorynum>"
										+ categorynum + "</Categorynum></paras>");
			} else
			{
				webservice
						.addProperty(
								"ParasXml",
								"<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras><InfoID>"
										+ infoid + "</InfoID></paras>");
			}

			bs = webservice.start();

			System.out.println("Infoid=" + infoid + "   url=" + url);
			System.out.println("详细信息bs=" + bs);
			fp.saveObject(bs, key);

			LogHelp.LogI("联网读取");
		} else
		{

			bs = (String) fp.readObject(key);
			LogHelp.LogI("本地读取");
		}
		return bs;
	}

	@Override
	protected void onPause()
	{
		// Playback stops on pause; onResume fetches the address and prepares it again.
		vv.stopPlayback();
		super.onPause();

	}

	// 初始化底部控制条
	private void initControlView()
	{

		controlView = getLayoutInflater().inflate(R.layout.bottomcontrol, null);
		// onResume calls this each time, so a bar still showing from an earlier pass is dismissed
		// before it is replaced.
		if (controler != null && controler.isShowing())
			controler.dismiss();
		controler = new PopupWindow(controlView);

		bt_start = (Button) controlView.findViewById(R.id.start);
		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser)
			{// progress:不断自动改变
				// Only user drags seek. The handler's own setProgress calls also arrive here with
				// fromUser false and must not move playback.
				if (fromUser)
				{
					vv.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar)
			{
				// Keeps the bar up while the thumb is dragged; the hide is rescheduled on release.
				myHandler.removeMessages(HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar)
			{
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});
		bt_start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any pending hide is cancelled and is rescheduled only on resume, so a paused
				// player keeps its bar on screen.
				cancelDelayHide();
				if (isPaused)
				{
					vv.start();
					bt_start.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.playerstart));
					hideControllerDelay();

				} else
				{
					vv.pause();

					bt_start.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.playerpause));

				}
				isPaused = !isPaused;
			}
		});
		initGesture();
	}

	Button bt_start;

	// 当程序对象内存被回收时，控制器调用
	@Override
	protected void onDestroy()
	{
		if (controler.isShowing())
			controler.dismiss();
		// Stops the progress loop and any pending hide, so no message reaches the views after
		// destroy.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		super.onDestroy();
	}
}
