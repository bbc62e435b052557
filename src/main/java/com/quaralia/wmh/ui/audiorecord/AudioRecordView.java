/*
 * Records microphone audio to AMR files in recPath with one toggle button and keeps a checkable
 * list of the recordings already in that folder. Whether recorder is null is the only marker of a
 * running recording, so the button, confirm and superOnDestroy all check it before stopRecord
 * runs. paths and isSelected are parallel lists indexed by row position, and refreshList rebuilds
 * both together. Confirm ends any running recording, copies the checked paths in row order into
 * chooseFileList, then closes the screen.
 */
package com.quaralia.wmh.ui.audiorecord;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.MusicFileFilter;
import com.quaralia.wmh.tools.SDCardHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音：用MediaRecorder把录音存到录音文件夹（R.string.rec_savepath），下面列出文件夹里的录音，
 * 勾选后点“确定”，选中文件的路径放入静态的chooseFileList，由MailSendView加到邮件附件里。
 */
public class AudioRecordView extends SuperView {

	/**
	 * 选中作为附件的录音文件路径。MailSendView读取后清空。
	 */
	public static List<String> chooseFileList = new ArrayList<String>();

	private Chronometer chronometer;
	private TextView status_text;
	private Button rec_btn;
	private ListView rec_list;
	private Button confirm_btn;

	/**
	 * Non-null only while recording. stopRecord calls stop on it without a null check, so every
	 * caller tests it first.
	 */
	private MediaRecorder recorder;
	private String recPath;
	/**
	 * Path of the current or last recording. stopRecord deletes it when stop fails and shows its
	 * name when it succeeds.
	 */
	private String recFile;

	private List<String> paths = new ArrayList<String>();
	/**
	 * Checked state keyed by row position, with one entry per index of paths. Callers unbox get(i)
	 * directly, so a position with no entry would throw NullPointerException.
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private RecAdapter adapter;

	@Override
	public String setTitle() {
		return "录音";
	}

	@Override
	public int getLayoutInt() {
		return R.layout.audiorecordview;
	}

	@Override
	public void initControls() throws Exception {
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		status_text = (TextView) findViewById(R.id.status_text);
		rec_btn = (Button) findViewById(R.id.rec_btn);
		rec_list = (ListView) findViewById(R.id.rec_list);
		confirm_btn = (Button) findViewById(R.id.radio_button0);
		rec_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		rec_list.setOnItemClickListener(this);

		recPath = SDCardHelp.getPath(this, getString(R.string.rec_savepath));
		SDCardHelp.getFileSavePath(recPath);
		rec_btn.setText("开始录音");
		status_text.setText("");
		adapter = new RecAdapter();
		rec_list.setAdapter(adapter);
		// Lists the existing recordings at once, all unchecked.
		refreshList();
	}

	@Override
	public void superOnClick(View v) {
		if (v == rec_btn) {
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
				// The list is rebuilt so the new file appears. This also unchecks every row.
				refreshList();
			}
		} else if (v == confirm_btn) {
			// The new file is not added to paths here, so a recording still running at confirm
			// cannot be among the chosen files.
			if (recorder != null) {
				stopRecord();
			}
			// Clearing first leaves only this screen's choice. For example, with paths [a, b, c]
			// and rows 1 and 2 checked, the list becomes [b, c].
			chooseFileList.clear();
			for (int i = 0; i < paths.size(); i++) {
				if (isSelected.get(i)) {
					chooseFileList.add(paths.get(i));
				}
			}
			finish();
		}
		super.superOnClick(v);
	}

	@Override
	public void superOnItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
		// No header row is added to rec_list, so the tapped position indexes paths and isSelected
		// directly.
		isSelected.put(position, !isSelected.get(position));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 开始录音，文件以当前时间命名
	 */
	private void startRecord() {
		recFile = recPath + "/" + DateHelp.getFormateDate(1) + ".amr";
		try {
			// The calls follow the order MediaRecorder requires: source, output format, encoder,
			// output file, then prepare and start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recFile);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			// The recorder is released and nulled, so the button stays in start mode and the next
			// tap tries again.
			recorder.release();
			recorder = null;
			ToastHelp.showToast(this, "无法录音！");
			return;
		}
		// The chronometer restarts from zero only after a successful start.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
		rec_btn.setText("停止录音");
		status_text.setText("正在录音...");
	}

	/**
	 * 停止录音并保存
	 */
	private void stopRecord() {
		boolean saved = true;
		try {
			// stop throws when no valid audio was captured, for example when it is stopped right
			// after start. The partial file is then deleted below.
			recorder.stop();
		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
			saved = false;
		}
		// The recorder is released whether or not stop succeeded, and nulling it returns the
		// screen to the idle state.
		recorder.release();
		recorder = null;
		if (!saved) {
			new File(recFile).delete();
		}
		chronometer.stop();
		rec_btn.setText("开始录音");
		status_text.setText(saved ? "录音已保存：" + SDCardHelp.getName(recFile) : "录音失败！");
	}

	/**
	 * 重新列出录音文件夹里的录音，全部置为未选中
	 */
	private void refreshList() {
		// Both collections are cleared and refilled together, so every index of paths has a false
		// entry.
		paths.clear();
		isSelected.clear();
		// listFiles returns null if the folder is missing or unreadable, and the list then stays
		// empty. Row order is whatever order the file system returns.
		File[] files = new File(recPath).listFiles(new MusicFileFilter());
		if (files != null) {
			for (File f : files) {
				// The key is taken before add, so the first file gets 0 and the second gets 1,
				// matching their indexes in paths.
				isSelected.put(paths.size(), false);
				paths.add(f.getAbsolutePath());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void superOnDestroy() {
		// Leaving during a recording stops it and keeps the file if stop succeeds. The list is not
		// refreshed because the screen is closing.
		if (recorder != null) {
			stopRecord();
		}
	}

	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

	/**
	 * 录音列表：文件名和勾选框
	 */
	class RecAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered. Both the text and the
				// check are set on every call, so a reused row never shows stale values.
				convertView = LayoutInflater.from(AudioRecordView.this).inflate(R.layout.audiorecordlistitem, null);
			}
			((TextView) convertView.findViewById(R.id.filename)).setText(SDCardHelp.getName(paths.get(position)));
			((CheckBox) convertView.findViewById(R.id.cb)).setChecked(isSelected.get(position));
			return convertView;
		}
	}
}
