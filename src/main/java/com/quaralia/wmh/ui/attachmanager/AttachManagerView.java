/*
 * Screen for browsing, opening, renaming, deleting, searching and clearing downloaded attachments
 * that sit one folder level below the attachdownload folder. initControls builds the folder path
 * from WMH_InitView.MobileOaMainStoreFolder and the sdforder resource, creates the folder, and
 * shows a search button only when the FileAttachSearch property is "1". refreshData rebuilds mData
 * from getData, orders it newest first by modification time, and sets a new MyAdapter. The inner
 * adapter reads the mData field by position, so the code pairs each replacement of mData with a
 * new adapter. The rename, delete and clear-all dialogs change the files on disk and then call
 * refreshData; a search shows only its matches until the next refresh.
 */
package com.quaralia.wmh.ui.attachmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.ui.WMH_InitView;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.Arithmetic;
import com.quaralia.wmh.tools.IOHelp;
import com.quaralia.wmh.tools.PropertiesHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件管理和查找界面
 */
public class AttachManagerView extends SuperView {
	private ListView lv;
	private String ATTACH_PATH;
	/**
	 * Each entry holds the keys path, time, title, info and icon, and its index is the row
	 * position the ListView reports.
	 */
	private List<Map<String, Object>> mData;

	@Override
	public void initControls() throws Exception {
		//开启附件查找功能
		if("1".equals(PropertiesHelp.getProperty(this, "FileAttachSearch"))){
			// Without the property the button is never made visible or given a listener, so no
			// search can start.
			top_right_bt.setText("查找");
			top_right_bt.setVisibility(View.VISIBLE);
			top_right_bt.setOnClickListener(this);
		}
		// The root folder comes from WMH_InitView; the sub-folder name comes from a string
		// resource.
		ATTACH_PATH = "/" + WMH_InitView.MobileOaMainStoreFolder + "/" + getString(R.string.sdforder) + "/attachdownload";
		
		lv = (ListView) findViewById(R.id.lv_mailstyle);
		// 建立文件夹目录
		IOHelp.FoldCreate(ATTACH_PATH);
		lv.setOnItemLongClickListener(this);
		lv.setOnItemClickListener(this);
		// refresh data
		refreshData();
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mData directly, which matches the rows because MyAdapter renders
		// that same list.
		String filepath=mData.get(position).get("path").toString();
		IOHelp.doOpenFile(this, filepath);
	}

	@Override
	public void superOnItemLongClick(AdapterView<?> parent, View view,
			final int fileposition, long id) {
		// The which index follows the array order: 0 renames, 1 deletes, 2 shows properties.
		AlertHelp.showAlertMenu(this, "文件操作", new String[] { "重命名", "删除", "文件属性" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 重命名
							LayoutInflater factory = LayoutInflater.from(AttachManagerView.this);//提示框
					        final LinearLayout ll = (LinearLayout) factory.inflate(R.layout.alertinput_editview, null);
							final EditText et = (EditText) ll.findViewById(R.id.ai_et);
							// The edit box starts with the current name, extension included.
							et.setText(mData.get(fileposition).get("title").toString());
							new AlertDialog.Builder(AttachManagerView.this).setIcon(R.drawable.epoint2)
							.setTitle("重命名")
							.setView(ll)
							.setPositiveButton("保存", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									//获取原文件的目录,并重命名
									String path=mData.get(fileposition).get("path").toString();
									// Only the last path segment is replaced, with the typed text
									// used as it is: ".../123/a.pdf" with input "b.pdf" becomes
									// ".../123/b.pdf".
									String prefiledir=path.substring(0, path.lastIndexOf("/"));
									File f=new File(mData.get(fileposition).get("path").toString());
									f.renameTo(new File(prefiledir+"/"+et.getText().toString()));
									// Rescanning the disk makes the list show the new name in its
									// place by time.
									refreshData();
								}
							})
							.setNegativeButton("取消", null).create().show();
						} else if (which == 1) {
							// 删除
							TextView tv=new TextView(AttachManagerView.this);
							tv.setTextColor(Color.YELLOW);
							tv.setTextSize(18);
							// The file name is shown in red between white lines of text.
							Spanned source=Html.fromHtml("<font color=white>确认删除文件<br/></font><font color=red>"+mData.get(fileposition).get("title").toString()+"</font><br/><font color=white>？</font>");
							tv.setText(source);
							
							// The listener reads mData when "是" is pressed, using the row position
							// captured from the long click.
							class DialogListener implements DialogInterface.OnClickListener{
								@Override
								public void onClick(DialogInterface dialog, int which) {
									File file = new File(mData.get(fileposition).get("path").toString());
									if (file.exists())
										file.delete();
									// The list is rescanned whether or not the file was found on
									// disk.
									refreshData();
								}
							}
							AlertDialog ad=new AlertDialog.Builder(AttachManagerView.this)
									.setIcon(R.drawable.epoint2)
									.setTitle("提示")
									.setView(tv)
									.setPositiveButton("是", new DialogListener())
									.setNegativeButton("否", null)
									.create();
							ad.show();
						} else if (which == 2) {
							// 文件属性
							File f = new File(mData.get(fileposition).get("path").toString());
							// The dialog gets the File object rather than the map, so it reads the
							// attributes from disk.
							AlertHelp.showFileAttributeAlert2(AttachManagerView.this, f);
						}
					}
				});
	}

	@Override
	public void superOnClick(View v) {
		// Only the search button is handled here.
		if (v == top_right_bt) {
			// 查找文件
			LayoutInflater factory = LayoutInflater.from(AttachManagerView.this);// 提示框
			final LinearLayout ll = (LinearLayout) factory.inflate(R.layout.alertinput_editview, null);
			final EditText et = (EditText) ll.findViewById(R.id.ai_et);
			et.setHint("输入文件名");
			new AlertDialog.Builder(AttachManagerView.this).setIcon(R.drawable.epoint2)
			.setTitle("附件查找")
			.setView(ll)
			.setPositiveButton("查找", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Empty input restores the full newest-first list. Otherwise the code
							// rescans the disk and keeps the titles that contain the text,
							// case-sensitively: "rep" matches "report.pdf" but not "Report.pdf".
							// Matches keep scan order and are not sorted by time.
							if (et.getText().toString().length() > 0) {
								mData = getData(ATTACH_PATH);
								List<Map<String, Object>> mData_search = new ArrayList<Map<String, Object>>();
								for(int i=0;i<mData.size();i++){
									if(mData.get(i).get("title").toString().contains(et.getText().toString())){
										mData_search.add(mData.get(i));
									}	
								}
								mData=mData_search;
								MyAdapter adapter = new MyAdapter(AttachManagerView.this);
								lv.setAdapter(adapter);
							} else {
								refreshData();
							}
						}
					}).setNegativeButton("取消", null).create().show();
		}
	}

	//刷新浏览列表
	public void refreshData() {
		mData = getData(ATTACH_PATH);
		// The "time" values are the lastModified milliseconds stored as Long by getData.
		Long[] time = new Long[mData.size()];
		for (int i = 0; i < mData.size(); i++) {
			time[i] = (Long) mData.get(i).get("time");
		}
		time = Arithmetic.sort(time);// 升序
		
		//倒序显示附件列表
		List<Map<String, Object>> templist=new ArrayList<Map<String, Object>>();
		// The loop walks the ascending times from the largest down and collects the entries for
		// each one. For times 5, 9, 7, the sort gives 5, 7, 9, and the result holds the entries
		// with 9, then 7, then 5.
		for(int j=time.length-1;j>=0;j--){
			for(int i=0;i<mData.size();i++){
				if(time[j]==(Long) mData.get(i).get("time")){
					templist.add(mData.get(i));
				}
			}
		}
		mData=templist;
		MyAdapter adapter = new MyAdapter(this);
		lv.setAdapter(adapter);
	}

	//获取文件列表
	private List<Map<String, Object>> getData(String dir) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		File file = new File(dir);
		File[] files = file.listFiles();
		// listFiles gives null when the folder is missing or is not a directory.
		if (files == null) {
			return list;
		}
		for (File currentFile : files) {
			// Only files one level below each sub-folder of the root are collected; files directly
			// in the root and deeper ones are skipped.
			if (currentFile.isDirectory()) {
				//循环一级目录
				File[] subfiles=currentFile.listFiles();
				if (subfiles == null) {
					continue;
				}
				for(File subfile:subfiles){
					if (!subfile.isDirectory()) {
						map = new HashMap<String, Object>();
						map.put("path", subfile.getAbsolutePath());
						// The raw timestamp is kept next to the formatted "info" text so that
						// refreshData can sort on it.
						map.put("time", subfile.lastModified());
						map.put("title", subfile.getName());
						String timestr = DateFormat.format("yyyy.MM.dd kk:mm:ss",
								subfile.lastModified()).toString();
						map.put("info", timestr);
						map.put("icon", R.drawable.img_file_48);
						String hz = subfile.getName();
						// The first branch whose text appears anywhere in the name sets the icon:
						// "a.xlsx" contains ".xls" and gets the Excel icon. Names that match none
						// keep img_file_48.
						if (hz.lastIndexOf(".doc") > -1 || hz.lastIndexOf(".docx") > -1) {
							map.put("icon", R.drawable.img_attach_doc);
						} else if (hz.lastIndexOf(".xls") > -1 || hz.lastIndexOf(".xlsx") > -1) {
							map.put("icon", R.drawable.img_attach_excel);
						} else if (hz.lastIndexOf(".ppt") > -1) {
							map.put("icon", R.drawable.img_attach_ppt);
						} else if (hz.lastIndexOf(".rar") > -1) {
							map.put("icon", R.drawable.img_rar_48);
						}else if (hz.lastIndexOf(".zip") > -1) {
							map.put("icon", R.drawable.img_zip_48);
						} else if (hz.lastIndexOf(".jpeg") > -1 || hz.lastIndexOf(".jpg") > -1) {
							map.put("icon", R.drawable.img_jpg_48);
						} else if (hz.lastIndexOf(".png") > -1) {
							map.put("icon", R.drawable.img_pngb_48);
						} else if (hz.lastIndexOf(".mp3") > -1) {
							map.put("icon", R.drawable.img_mp3b_48);
						} else if (hz.lastIndexOf(".txt") > -1) {
							map.put("icon", R.drawable.img_txt_48);
						} else if (hz.lastIndexOf(".pdf") > -1) {
							map.put("icon", R.drawable.img_pdf_48);
						} else if (hz.lastIndexOf(".html") > -1) {
							map.put("icon", R.drawable.img_html_48);
						}
						list.add(map);
					}
				}
			}

		}
		return list;
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows whatever list mData currently points to.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by position; the click handlers read mData.get(position)
			// instead of getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is no recycled view; the holder rides in the
			// view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lv_attach, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.lv_attach_iv);
				holder.tv = (TextView) convertView.findViewById(R.id.lv_attach_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// "icon" holds a drawable resource id as an Integer, as set in getData.
			holder.iv.setBackgroundResource((Integer) mData.get(position).get("icon"));
			String fileName=(String) mData.get(position).get("title");
			holder.tv.setText(fileName);
			setTextViewFontColor(holder.tv);
			return convertView;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one handled by case 1 in superOnOptionsItemSelected.
		menu.add(0, 1, 1, "清空所有附件").setIcon(R.drawable.menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void superOnOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			AlertDialog.Builder dlg = new AlertDialog.Builder(this)
					.setIcon(R.drawable.epoint2).setTitle("确认清空所有附件吗？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									IOHelp.deleteFile(new File(ATTACH_PATH));
									// If the delete removed the folder itself, it is recreated so
									// that later scans and downloads find it.
									File f = new File(ATTACH_PATH);
									if (!f.exists()) {
										f.mkdirs();
									}
									refreshData();
									Toast.makeText(AttachManagerView.this, "附件已全部清空！", 1000).show();
								}
							}).setNegativeButton("否", null);
			dlg.create().show();
			break;
		}

	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public int getLayoutInt() {
		return R.layout.layout_mailstyle;
	}

	@Override
	public String setTitle() {
		return getString(R.string.fjgl);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}
}
