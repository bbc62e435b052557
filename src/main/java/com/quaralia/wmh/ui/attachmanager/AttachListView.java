/*
 * Lists the files stored one folder level below the attachment download folder on external
 * storage, each with an icon picked from its file name. initControls shows the right button,
 * builds and creates the folder path, and calls refreshData, which rebuilds the static mData
 * through getData and hands it to a new AttachManagerListAdp. Because mData is public and static,
 * the list built here stays reachable after the screen closes. The left button clears that list
 * and resets AttachManagerListAdp.isSelected to null before closing; the right button closes and
 * keeps both.
 */
package com.quaralia.wmh.ui.attachmanager;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.adapter.AttachManagerListAdp;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.IOHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachListView extends SuperView{
	private ListView lv;
	private String ATTACH_PATH;
	/**
	 * Each entry holds the keys path, title, info and icon; refreshData replaces the whole list
	 * rather than editing it.
	 */
	public static List<Map<String, Object>> mData;
	
	@Override
	public String setTitle() {
		return "已下载附件";
	}

	@Override
	public void initControls() throws Exception {
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setText("确定");
		
		top_left_bt.setOnClickListener(this);
		top_right_bt.setOnClickListener(this);
		
		// The folder name comes from the sdforder string resource, under a fixed /sdcard root.
		ATTACH_PATH = "/sdcard/"+getString(R.string.sdforder)+"/attachdownload";

		lv = (ListView) findViewById(R.id.lv_mailstyle);
		// 建立文件夹目录
		IOHelp.FoldCreate(ATTACH_PATH);
		// The listeners go to this screen, so clicks reach the SuperView hooks such as
		// superOnItemClick.
		lv.setOnItemLongClickListener(this);
		lv.setOnItemClickListener(this);
		// refresh data
		refreshData();
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	public int getLayoutInt() {
		return R.layout.layout_mailstyle;
	}

	@Override
	public void superOnClick(View v) {
		if(v==top_right_bt){
			finish();
		}else if(v==top_left_bt){
			// Clearing the shared list and the adapter's selection state undoes whatever was
			// picked on this screen.
			mData.clear();
			AttachManagerListAdp.isSelected=null;
			finish();
		}
		// The base handler still runs for both buttons after finish has been requested.
		super.superOnClick(v);
	}
	
	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mData.get(position).get("path").toString();
	}
	
	//刷新浏览列表
	public void refreshData() {
		// A new adapter is built on each refresh, so it always holds the newest list.
		mData=getData(ATTACH_PATH);
		AttachManagerListAdp adapter = new AttachManagerListAdp(this, mData);
		lv.setAdapter(adapter);
	}

	//获取文件列表
	private List<Map<String, Object>> getData(String dir) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		File file = new File(dir);
		File[] files = file.listFiles();
		// listFiles gives null when the folder is missing or is not a directory; an empty list is
		// returned then.
		if (files == null) return list;
		for (File currentFile : files) {
			// Only files exactly one level down are listed: attachdownload/123/a.pdf appears,
			// while attachdownload/a.pdf and deeper files do not.
			if (currentFile.isDirectory()) {
				//循环一级目录
				File[] subfiles=currentFile.listFiles();
				if (subfiles == null) continue;
				for(File subfile:subfiles){
					if (!subfile.isDirectory()) {
						// A fresh map per file keeps entries from sharing one object.
						map = new HashMap<String, Object>();
						map.put("path", subfile.getAbsolutePath());
						map.put("title", subfile.getName());
						String timestr = DateFormat.format("yyyy.MM.dd kk:mm:ss",
								subfile.lastModified()).toString();
						map.put("info", timestr);
						map.put("icon", R.drawable.img_file_48);
						String hz = subfile.getName();
						// Matching looks for the text anywhere in the name, and the first branch
						// that hits wins: "report.docx" contains ".doc" and gets the Word icon. A
						// name with none of these, such as "a.gif", keeps the generic icon set
						// above.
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
}
