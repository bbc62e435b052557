/*
 * Lets the user browse folders and pick one file of at most 2048 KB, returning its name and path
 * through the static fileMap, which is cleared on cancel or error. The virtual root (empty path)
 * shows two fixed folders; any other folder shows a back row, then subfolders, then files.
 * backflaglist records entered folders in order and backLogic uses it to reload the previous
 * level. Each move replaces mData and attaches a fresh adapter.
 */
package com.quaralia.wmh.ui.filechoose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileChooseView extends SuperView {

	/**
	 * Values stored under the "type" key of each row map; the click handler branches on them.
	 */
	public static final String FILE_TYPE_DIR = "dir";
	public static final String FILE_TYPE_FILE = "file";
	public static final String FILE_TYPE_BACK = "back";
	public static final String PHONE_ROOT_PATH = "/system";
	/**
	 * The empty string marks the virtual root, which lists only the two start folders.
	 */
	public static final String FILE_ROOT_PAHT = "";
	private ListView lv;
	private List<Map<String, Object>> mData;
	/**
	 * Holds "name" and "path" after a pick and is empty after cancel or error; being static,
	 * values from an earlier pick stay until cleared or overwritten.
	 */
	public static Map<String, String> fileMap = new HashMap<String, String>();
	/**
	 * Stack of entered folder paths; the last entry is the folder now shown.
	 */
	private ArrayList<String> backflaglist;

	@Override
	public void initControls() throws Exception {
		top_left_bt.setOnClickListener(this);
		backflaglist = new ArrayList<String>();
		//判断当前路径是来自根目录还是某个子目录
		String initPath = getIntent().getStringExtra("initPath") == null ? FILE_ROOT_PAHT : getIntent().getStringExtra("initPath");
		mData = getData(initPath);
		// Starting inside a folder pushes it so that back from there returns to the root.
		if (!initPath.equals(FILE_ROOT_PAHT)) {
			backflaglist.add(initPath);
		}
		lv = (ListView) findViewById(R.id.filechooselv);
		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (mData.get(position).get("type").equals(FILE_TYPE_DIR)) {
						String path = mData.get(position).get("path").toString();
						// Pushed before loading so the stack top always matches the folder on
						// screen.
						backflaglist.add(path);
						mData = getData(path);
						MyAdapter adapter = new MyAdapter(FileChooseView.this);
						lv.setAdapter(adapter);
					} else if (mData.get(position).get("type").equals(FILE_TYPE_BACK)) {
						backLogic();
					} else {
						File file = new File(mData.get(position).get("path").toString());
						// Integer division in KB, so a 2,098,175-byte file gives 2048 and is
						// accepted while 2,098,176 bytes gives 2049 and is rejected.
						if (file.length() / 1024 > 2048) {
							ToastHelp.showToast(FileChooseView.this, "请选择上传文件小于2M的附件");
						} else {
							fileMap.put("name", mData.get(position).get("name").toString());
							fileMap.put("path", mData.get(position).get("path").toString());
							finish();
						}
					}
				} catch (Exception e) {
					// Catches any failure here, including one from getData when a folder cannot be
					// listed, then returns an empty result and closes.
					LogHelp.Log2SDErr(e);
					fileMap.clear();
					finish();
				}
			}
		});
	}

	/**
	 * Builds one map per row with type, path, name and icon; the back row's path is the root, but
	 * backLogic ignores it and uses backflaglist.
	 */
	private List<Map<String, Object>> getData(String dir) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File file = new File(dir);
		// listFiles returns null for a folder that cannot be read, which makes the loops below
		// throw.
		File f[] = file.listFiles();
		// 如果有上个目录则添加返回按钮
		if (!dir.equals(FILE_ROOT_PAHT)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", FILE_TYPE_BACK);
			map.put("path", FILE_ROOT_PAHT);
			map.put("name", "...");
			map.put("icon", R.drawable.fc_back);
			list.add(map);
			// Two passes so folders come before files; within each pass the order is whatever
			// listFiles returns.
			for (File f2 : f) {
				if (f2.isDirectory()) {
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("type", FILE_TYPE_DIR);
					map2.put("path", f2.getAbsolutePath());
					map2.put("name", f2.getName());
					map2.put("icon", R.drawable.fc_dir);
					list.add(map2);
				}
			}
			for (File f1 : f) {
				if (!f1.isDirectory()) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("type", FILE_TYPE_FILE);
					map1.put("path", f1.getAbsolutePath());
					map1.put("name", f1.getName());
					map1.put("icon", R.drawable.fc_file);
					list.add(map1);
				}
			}
			return list;
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", FILE_TYPE_DIR);
			map.put("path", "/" + WMH_InitView.MobileOaMainStoreFolder);
			map.put("name", "SD卡");
			map.put("icon", R.drawable.fc_sdcard);
			list.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("type", FILE_TYPE_DIR);
			map1.put("path", PHONE_ROOT_PATH);
			map1.put("name", "系统文件");
			map1.put("icon", R.drawable.fc_system);
			list.add(map1);
			return list;
		}
	}

	/**
	 * 文件选择点击返回按钮逻辑
	 */
	public void backLogic() {
		// An empty stack means the root is shown, so back cancels the chooser.
		if (backflaglist.size() == 0) {
			fileMap.clear();
			finish();
		} else if (backflaglist.size() == 1) {
			mData = getData(FILE_ROOT_PAHT);
			MyAdapter adapter = new MyAdapter(FileChooseView.this);
			lv.setAdapter(adapter);
		} else {
			// Deeper: reload the second-from-top entry, e.g. stack [/a, /a/b] reloads /a and then
			// pops /a/b.
			mData = getData(backflaglist.get(backflaglist.size() - 2));
			MyAdapter adapter = new MyAdapter(FileChooseView.this);
			lv.setAdapter(adapter);
		}
		// Pops the current folder after the reload; the guard covers the empty case, which has
		// already finished.
		if (backflaglist.size() > 0) {
			backflaglist.remove(backflaglist.size() - 1);
		}
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listviewfile, null);
				holder.fc_img = (ImageView) convertView.findViewById(R.id.fc_img);
				holder.fc_title = (TextView) convertView.findViewById(R.id.fc_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The "icon" value is a drawable resource id set in getData.
			holder.fc_img.setBackgroundResource((Integer) mData.get(position).get("icon"));
			holder.fc_title.setText((String) mData.get(position).get("name"));
			setTextViewFontColor(holder.fc_title);
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView fc_img;
		public TextView fc_title;
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public int getLayoutInt() {
		return R.layout.filechooseview;
	}

	@Override
	public String setTitle() {
		return "文件选择";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

	@Override
	public void KEYCODE_BACK() {
		backLogic();
	}

	@Override
	public void superOnClick(View v) {
		// The top-left button cancels at any depth, clearing the result.
		if (v == top_left_bt) {
			fileMap.clear();
			finish();
		}
	}
}
