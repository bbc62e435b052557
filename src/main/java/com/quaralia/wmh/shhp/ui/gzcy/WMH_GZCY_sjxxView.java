/*
 * Shows one organisation entry: name and duty from task 1, and a photo either from the local cache
 * under the key "sjtx" or downloaded through task 2. Both tasks return XML with an OUList.
 * refreshForNewTask parses it into SJOUModel objects and stores sjname and ouCode, which the write
 * button later forwards.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.SJOUModel;
import com.quaralia.wmh.shhp.util.AysnLoadImgByURLHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class WMH_GZCY_sjxxView extends SuperView {  
	 
	private ImageView img_sj;
	private TextView tv_name;
	private TextView tv_duty;
	private Bitmap bm;
	private static int IO_BUFFER_SIZE = 2048;
	private Button btn_write;
	AysnLoadImgByURLHelp mAysncImgLoadHelp = null;
	List<SJOUModel> sjxxLists = null;
	private String sjname;
	private String strUrl;
	private String ouCode;
	@Override
	public void initControls() throws Exception {
		img_sj = findImageView(R.id.img_sjtx);
		tv_name = findTextView(R.id.sj_name);
		tv_duty = findTextView(R.id.sj_duty);
		btn_write=findBtn(R.id.sjxx_btn_ok);
		btn_write.setOnClickListener(this);
		// Task 1 always runs. Task 2 runs only when no cached photo exists, so a cached photo is
		// never refreshed here.
		getSJEmail();
		Bitmap bitmap = AysnLoadImgByURLHelp.getBitmapFromFile(this,"sjtx",WMH_GZCY_sjxxView.this.getString(R.string.hpyw_sjxx_img_cachespath));
		if(bitmap!=null){
			img_sj.setImageBitmap(bitmap);
		}
		else {
			loadUrl();
		}
	}
	private void getSJEmail() {
		new Task_GetLdsjZf(WMH_GZCY_sjxxView.this, 1, null, "正在初始化数据...", NewTask.ProgressMiddle);	 
	}
	
	private void loadUrl(){
		new Task_GetLdsjZf(WMH_GZCY_sjxxView.this, 2, null, "", NewTask.ProgressNo);
		
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}
	@SuppressWarnings("unchecked")
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			String bs = param[0].toString();
			if(bs.contains("ouName")){
				String OUList= StringHelp.getXMLAttOut(bs, "OUList");
				sjxxLists = XMLUtil.DomAnalysisCommon(OUList, SJOUModel.class);
				// Every model is written into the same fields and views. With several models, the
				// values of the last one remain.
				for (int i = 0; i < sjxxLists.size(); i++) {
					sjname=sjxxLists.get(i).ouName;
					tv_name.setText(sjxxLists.get(i).ouName);
					tv_duty.setText(sjxxLists.get(i).Duty);
					strUrl=sjxxLists.get(i).ImgUrl;
					ouCode=sjxxLists.get(i).ouCode;
				}
			}else{
				String Description = StringHelp.getXMLAtt(bs, "Description");
				ToastHelp.showAndroidToastWorning(this, Description);
				
			}
			break;
		case 2:
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			String bs1 = param[0].toString();
			if(bs1.contains("ouName")){
				String OUList= StringHelp.getXMLAttOut(bs1, "OUList");
				sjxxLists = XMLUtil.DomAnalysisCommon(OUList, SJOUModel.class);
				// The photo is fetched on its own thread and shown through img_sj.post.
				new Thread() {
					public void run() {
						for (int i = 0; i < sjxxLists.size(); i++) {
							strUrl=sjxxLists.get(i).ImgUrl;
							try {
							URL url = new URL(strUrl);
					        InputStream in = url.openStream();
					        bm = BitmapFactory.decodeStream(in);	        
					        in.close();
							} catch (Exception e) {
								e.printStackTrace();						
							}
							if (mAysncImgLoadHelp == null) {
								mAysncImgLoadHelp = new AysnLoadImgByURLHelp();
							}
							//保存image到本地
							mAysncImgLoadHelp.saveDownImage(getString(R.string.hpyw_sjxx_img_cachespath), WMH_GZCY_sjxxView.this, "sjtx", bm);
							final Bitmap shown = mAysncImgLoadHelp.getImgFile(WMH_GZCY_sjxxView.this, "sjtx", getString(R.string.hpyw_sjxx_img_cachespath));
							bm = shown;
							img_sj.post(new Runnable() {
								public void run() {
									img_sj.setImageBitmap(shown);
								}
							});
					
						}
					}
				}.start();
			}else{
				String Description = StringHelp.getXMLAtt(bs1, "Description");
				ToastHelp.showAndroidToastWorning(this, Description);
				
			}
			break;
		}
	}
	
	
	@Override
	public int getLayoutInt() {
		return R.layout.wmh_sjxxview;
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
	 * The name and ouCode sent here are the ones stored by task 1. Before that reply arrives they
	 * are null.
	 */
	public void onClick(View v) {
		if(v==btn_write){
			Intent intent = new Intent(this,WMH_GZCY_ldxx_DetailedView.class);
			intent.putExtra("tjxx",sjname );
			intent.putExtra("ouCode", ouCode);
			startActivityForResult(intent, 0);
		}
		super.onClick(v);
	}
	
	
}
