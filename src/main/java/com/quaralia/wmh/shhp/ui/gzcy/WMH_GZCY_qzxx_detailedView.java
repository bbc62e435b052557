/*
 * Shows one entry passed in through Intent extras: name, duty, description, and a picture read
 * only from the local image cache. The write button forwards the name and ouCode to
 * WMH_GZCY_ldxx_DetailedView.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.SJOUModel;
import com.quaralia.wmh.shhp.util.AysnLoadImgByURLHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WMH_GZCY_qzxx_detailedView extends SuperView {
	
	private ImageView img_qz;
	private TextView tv_name;
	private TextView tv_duty;
	private TextView textView;
	List<SJOUModel> sjxxLists = null;
	private String qzname;
	private String duty;
	private String imgUrl;
	private String description;
	private String ouCode;
	private Button btn_write;
	@Override
	public void initControls() throws Exception {
		img_qz = findImageView(R.id.img_qztx);
		tv_name = findTextView(R.id.qz_name);
		tv_duty = findTextView(R.id.qz_duty);
		textView = findTextView(R.id.tv_qz);
		Bundle bd = getIntent().getExtras();
		// Without extras all five fields stay null, and the split on imgUrl below then fails.
		if(bd!=null){
			qzname = bd.getString("name");
			duty = bd.getString("duty");
			imgUrl =bd.getString("url");
			description=bd.getString("Description");
			ouCode=bd.getString("ouCode");
			
		}
		tv_name.setText(qzname);
		tv_duty.setText(duty);
		textView.setText(description);
		Bitmap bm;
		// Uses the same cache key as the list screen's image tag, the text after the first "=". So
		// the picture appears only if the list already downloaded it into the
		// hpyw_qzxx_img_cachespath folder.
		bm = AysnLoadImgByURLHelp.getBitmapFromFile(this, imgUrl.split("=")[1],WMH_GZCY_qzxx_detailedView.this.getString(R.string.hpyw_qzxx_img_cachespath));
		if (bm!=null) {
			img_qz.setImageBitmap(bm);
		}
		btn_write=findBtn(R.id.qzxx_btn_ok);
		btn_write.setOnClickListener(this);
	}
	/**
	 * @param is 数据流
	 * @return 读取的全部字节
	 * @throws IOException
	 */
	@SuppressWarnings({ "unused", "resource" })
	public static byte[] getBytes(InputStream is) throws IOException {
		// Copies the stream in chunks of up to 1024 bytes until read returns -1. For example, 2500
		// bytes are read as 1024, 1024 and 452. The stream is not closed here, so that stays with
		// the caller.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		int size = 1024;
		byte[] buf = new byte[size];
		while ((len = is.read(buf, 0, size)) != -1) {
			baos.write(buf, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}
	

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_qzxxview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_ldxx);
	}
	protected void onResume() {
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent wifiSettingsIntent = new Intent(
								"android.settings.WIRELESS_SETTINGS");
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();

			}
		}
		super.onResume();
	}
	
	/**
	 * Only the write button starts the next screen. Every click, including this one, is still
	 * passed to SuperView.onClick.
	 */
	public void onClick(View v) {
		if(v==btn_write){
			Intent intent = new Intent(this,WMH_GZCY_ldxx_DetailedView.class);
			intent.putExtra("tjxx", qzname);
			intent.putExtra("ouCode", ouCode);
			startActivityForResult(intent, 0);
		}
		super.onClick(v);
	}
}
