/*
 * Collects a title, content, source text and category, with an optional file or photo attachment,
 * and submits them as a new entry. initControls wires the views and starts task 1, whose reply
 * fills the category spinner; the spinner's selection sets categorynum. A picked file or a camera
 * photo is passed through the static FileChooseView.fileMap, then read and Base64-encoded on
 * submit. The OK button validates the fields, reads the attachment and starts task 2; a reply
 * containing "sucess" clears the text fields.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.ui.ggfw.CateModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.ui.filechoose.FileChooseView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_GZCY_yhtgView extends SuperView {
	private LinearLayout gjglLayout;
	private EditText gjglTitle;
	private EditText gjgledit;
	private EditText gjgldata;
	private Button attach_btn;
	private Button gjgl_ok_btn;
	private ImageView img_xj;
	private Spinner sblmSP;
	/**
	 * Filled in case 1 in the same order as the spinner adapter, so a spinner position indexes
	 * this list directly.
	 */
	List<CateModel> sblmLists;
	protected String categorynum;
	/**
	 * Sent as imagestream; checkData writes the source text here, and BaseForImage overwrites it
	 * with the encoded attachment or null.
	 */
	private String data;
	/**
	 * mstrFilePath and file are set when the camera is launched; onActivityResult checks file to
	 * confirm the photo was written, and addSDCardAttach later replaces file with the picked path.
	 */
	private String mstrFilePath;
	private File file;
	private Uri uri;
	private String title;
	private String content;
	private byte[] mContent;
	private List<Map<String, Object>> attachList = new ArrayList<Map<String, Object>>();
	
	@Override
	public void initControls() throws Exception {
		gjglLayout=(LinearLayout)findViewById(R.id.gjgllayout);
		gjglTitle=findEdit(R.id.gjgl_title);
		gjgledit=findEdit(R.id.gjgl_content);
		gjgldata=findEdit(R.id.gjgl_data);
		attach_btn=findBtn(R.id.gjgl_btn_attach);
		gjgl_ok_btn=findBtn(R.id.gjgl_btn_ok);
		img_xj=findImageView(R.id.paizhao);
		sblmSP=(Spinner) findViewById(R.id.gjgl_spinner_sblm);
		attach_btn.setOnClickListener(this);
		gjgl_ok_btn.setOnClickListener(this);
		img_xj.setOnClickListener(this);
		getSBLanmu();
		sblmSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position arg2 selects the matching CateModel because the adapter was filled
				// from sblmLists in list order.
				categorynum = sblmLists.get(arg2).CateNum;
				Log.i("andli",categorynum);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first category when nothing is selected.
				sblmSP.setSelection(0);
			}
		});
	}
	private void getSBLanmu(){
		// No request parameters are passed; id 1 routes the reply to case 1.
		new Task_GetXxsbCategory(this, 1, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}
	private void addSbInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		// Title and content are read again from the edit texts here, untrimmed, rather than from
		// the trimmed fields checkData set.
		map.put("title", gjglTitle.getText().toString());
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		map.put("content", gjgledit.getText().toString());
		map.put("categorynum", categorynum );
		map.put("imagestream", data);
		// Id 2 routes the reply to case 2.
		new Task_AddSbInfo(this, 2, map, "正在提交数据...", NewTask.ProgressMiddle);
		
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {
		
	}
	
	private ArrayAdapter<String> getSPAdapter() {
		// Starts empty; case 1 adds one category name per item.
		ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adp_sp;
	};
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this,"本地无此缓存!请联网获取!");
				return;
			}
			String bs = param[0].toString();
			// Finding "CateName" in the reply counts as success; otherwise the Description
			// attribute of the reply is shown as the warning.
			if (bs.contains("CateName")) {
				sblmLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "CateList"), CateModel.class);
				ArrayAdapter<String> sblmAdp=getSPAdapter();
				for (int i = 0; i <sblmLists.size(); i++) {
					sblmAdp.add(sblmLists.get(i).CateName);
				}
				sblmSP.setAdapter(sblmAdp);
			}else{
				ToastHelp.showAndroidToastWorning(this,StringHelp.getXMLAtt(bs, "Description"));
			}
			break;
		case 2:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this,"本地无此缓存!请联网获取!");
				return;
			}
			String bs1 = param[0].toString();
			// Success is recognised by the substring "sucess" as spelled; initData then clears the
			// text fields, while the spinner and categorynum keep their values.
			if (bs1.contains("sucess")) {
				ToastHelp.showToast(this, "提交成功!");
				initData();
			}else{
				ToastHelp.showAndroidToastWorning(this,StringHelp.getXMLAtt(bs1, "Description"));
			}
			break;

		default:
			break;
		}
		
	}

	private void showAttachMenu() {
		// With a single entry, which is always 0. The chooser is opened with startActivity, so its
		// pick arrives through FileChooseView.fileMap rather than as a result.
		String[] item = new String[]{"手机内存卡"};
		showAlertMenu(this, item, "附件来自于：", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startActivity(new Intent(WMH_GZCY_yhtgView.this, FileChooseView.class));
					break;
				}
			}
		});
	}
	/**
	 * Static helper; the listener receives the index of the tapped item within the item array.
	 */
	public static void showAlertMenu(
			Context con, String[] item, String title, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(title);
		//设置列表项
		builder.setItems(item, listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_yhtgview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_yhtg);
	}
	
	@Override
	protected void onResume() {
		if(WMHConfig.ischeckNetWork && !fp.isNetworkConnected()){
			final SuperDialog sv=new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到系统的网络设置界面
						Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						WMH_GZCY_yhtgView.this.startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if(v==gjgl_ok_btn){
			// addSDCardAttach must run before addSbInfo, because addSbInfo copies data into the
			// request map. data is replaced only when a file was picked; otherwise it keeps the
			// source text that checkData read. A file that can't be read leaves data null, and
			// nothing is sent.
			if(checkData()){
				addSDCardAttach();
				if (data != null) {
					addSbInfo();
				}
			}

		}else if(v==attach_btn){
			showAttachMenu();
		}else if(v==img_xj){
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			    //照片保存目录
				String photoPath = getResources().getString(R.string.photoPath_default);
				File path = new File(photoPath);
				// mkdirs creates any missing parent folders; its return value is not checked.
				if(!path.exists()){
					path.mkdirs();
				}
				String photoName = getPhotoFileName();
				// The name follows the pattern IMG_yyyy-MM-dd_HH-mm-ss.jpg; 'IMG' is a quoted
				// literal in the format.
				mstrFilePath = photoPath + "/" + photoName;
				Log.i("andli", mstrFilePath);
				file = new File(mstrFilePath);
				// EXTRA_OUTPUT makes the camera write the full image to this file, and request
				// code 1 is what onActivityResult tests for.
				uri = Uri.fromFile(file);//获取URI
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//拍照结果写入该URI
				startActivityForResult(intent,1);
		}
		// Runs for every clicked view, after the branch above.
		super.onClick(v);
	}

	/**
	 * The photo taken becomes the attachment, read on submit like a chosen file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Requiring file.exists() ensures only a photo actually written to the path is registered
		// as the attachment.
		if (requestCode == 1 && resultCode == RESULT_OK && file.exists()) {
			FileChooseView.fileMap.put("name", file.getName());
			FileChooseView.fileMap.put("path", mstrFilePath);
		}
	}
	/**
	 * 从本地SDCard添加附件
	 */
	private void addSDCardAttach() {
		// fileMap is static state filled by FileChooseView, or by onActivityResult with the photo,
		// with "name" and "path". It is cleared in every case, so a pick is used by one submission
		// only.
		if(FileChooseView.fileMap.size() > 0){
			String s = FileChooseView.fileMap.get("name");
			String filePath = FileChooseView.fileMap.get("path");
			Map<String, Object> map = new HashMap<String, Object>();
			// The file field now points at the picked attachment rather than at the last camera
			// path.
			file = new File(filePath);
			data = BaseForImage(file);
		}	
		FileChooseView.fileMap.clear();
	}
	/**
	 * 读取文件并转为Base64字符串
	 */
	private String BaseForImage(File file) {
		FileInputStream fileInputStream = null;
		// Clearing data first means a failed read leaves null instead of the source text that
		// checkData stored.
		data = null;
		try {
			fileInputStream = new FileInputStream(file);
			// The buffer is the file length plus 100 bytes, and a single read fills it; only the p
			// bytes actually read are encoded. For example, a 2000-byte file gets a 2100-byte
			// buffer and p of at most 2000. A flags value of 0 is Base64.DEFAULT, which inserts
			// line breaks in the output.
			byte[] by = new byte[(int)file.length()+100];
			int p = fileInputStream.read(by);
			data=Base64.encodeToString(by, 0, p, 0);
			Log.i("andli",data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fileInputStream != null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// This returns the data field. On a read error the field is null and a warning is shown.
		if (data == null) {
			ToastHelp.showAndroidToastWorning(this, "附件读取失败!");
		}
		return data;
	}
	//使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Uses the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss");
		return dateFormat.format(date) + ".jpg";
		}
	private void initData(){
		// Clears only the three text fields; the data field is overwritten by checkData on the
		// next submit.
		gjgldata.setText("");
		gjglTitle.setText("");
		gjgledit.setText("");
	}
	/**
	 * 检查标题、内容和来源是否为空。
	 */
	private Boolean checkData() {
		// Fields are checked in the order title, content, source, and the first empty one gets an
		// error and stops the check. The error text is the field's label string with any "*"
		// removed, followed by the not-empty message.
		title = gjglTitle.getText().toString().trim();
		content = gjgledit.getText().toString().trim();
		data = gjgldata.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			gjglTitle.setError(
					getString(R.string.gzcy_title).replace("*", "")
					+ "不为空！");
			// setFocusable only marks the field as able to take focus; it does not move focus to
			// it.
			gjglTitle.setFocusable(true);
			return false;
		} else if (TextUtils.isEmpty(content)) {
			gjgledit.setError(
					getString(R.string.gzcy_content).replace("*", "")
					+ "不为空！");
			gjgledit.setFocusable(true);
			return false;
		}else if (TextUtils.isEmpty(data)) {
			gjgldata.setError(
					getString(R.string.gzcy_source).replace("*", "")
					+ "不为空！");
			gjgldata.setFocusable(true);
			return false;
		}
		return true;
	}

}
