/*
 * Shows eight tappable section panels and opens SHHP_JRHPDetailView for the one tapped, passing
 * that section's Chinese name as the "title" extra. initControls finds each panel by id and
 * registers this activity as its click listener, and superOnClick later matches the clicked view
 * against the same fields. The static quitApp can be called with any Activity. It shows a confirm
 * dialog whose positive button quits through MainService and clears the mail notification.
 */
package com.quaralia.wmh.shhp.ui.jrhp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.dialog.SuperDialog;

public class SHHP_JRHPView extends SuperView{
	
	LinearLayout cqgk;//城区概况
	LinearLayout xzqh;//行政区划
	LinearLayout jjfz;//经济发展
	LinearLayout glqjs;//功能区建设
	LinearLayout shjs;//社会建设
	LinearLayout cjgl;//城建管理
	LinearLayout whjs;//文化建设
	LinearLayout yhwl;//友好往来
	
	String[] item_name={"城区概况","行政区划","经济发展","功能区建设",
			"社会建设","城建管理","文化建设","友好往来"};
	int[] item_images={R.drawable.shhp_csmp_hhzl,R.drawable.shhp_csmp_hhzl,
			R.drawable.shhp_csmp_hhzl,R.drawable.shhp_csmp_hhzl,
			R.drawable.shhp_csmp_hhzl,R.drawable.shhp_csmp_hhzl,
			R.drawable.shhp_csmp_hhzl,R.drawable.shhp_csmp_hhzl};
	
	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_jrhp);
	}

	@Override
	public void initControls() throws Exception {
	
		top_left_bt.setVisibility(View.VISIBLE);		
		cqgk=(LinearLayout)findViewById(R.id.cqgk);
		xzqh=(LinearLayout)findViewById(R.id.xzqh);
		jjfz=(LinearLayout)findViewById(R.id.jjfz);
		glqjs=(LinearLayout)findViewById(R.id.glqjs);
		shjs=(LinearLayout)findViewById(R.id.shjs);
		cjgl=(LinearLayout)findViewById(R.id.cjgl);
		whjs=(LinearLayout)findViewById(R.id.whjs);
		yhwl=(LinearLayout)findViewById(R.id.yhwl);
		cqgk.setOnClickListener(this);
		xzqh.setOnClickListener(this);
		jjfz.setOnClickListener(this);
		glqjs.setOnClickListener(this);
		shjs.setOnClickListener(this);
		cjgl.setOnClickListener(this);
		whjs.setOnClickListener(this);
		yhwl.setOnClickListener(this);		
	}

	@Override
	public void superOnClick(View v) {
		// One intent is built up front, but only a matched branch adds a title and starts it, so a
		// click from any other view starts nothing.
		Intent intent=new Intent(this,SHHP_JRHPDetailView.class);
		// Matching is by reference against the fields filled in initControls, so those lookups
		// must have run before any click arrives.
		if(v==cqgk){
			intent.putExtra("title", "城区概况");
			startActivity(intent);		
		}else if(v==xzqh){
			intent.putExtra("title", "行政区划");
			startActivity(intent);
		}else if(v==jjfz){
			intent.putExtra("title", "经济发展");
			startActivity(intent);
		}else if(v==glqjs){
			intent.putExtra("title", "功能区建设");
			startActivity(intent);
		}else if(v==shjs){
			intent.putExtra("title", "社会建设");
			startActivity(intent);
		}else if(v==cjgl){
			intent.putExtra("title", "城建管理");
			startActivity(intent);
		}else if(v==whjs){
			intent.putExtra("title", "文化建设");
			startActivity(intent);
		}else if(v==yhwl){
			intent.putExtra("title", "友好往来");
			startActivity(intent);
		}
		// The base handling runs after every click, whether or not a section matched.
		super.superOnClick(v);
	}

	@Override
	public void refresh(Object... param) throws Exception {
		
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.shhp_jrhpview;
	}
	
	/**
	 * The activity is passed in instead of taken from an instance, so any screen can reuse this
	 * exit prompt.
	 */
	public static void quitApp(Activity con){
		 final SuperDialog sv = new SuperDialog(con);		
	         sv.setPositiveButton("确定",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The application is quit first and the notification is cancelled next, using
					// MainService.MAIL_NOTIFICATION_FLAG as its id. The dialog is dismissed last.
					MainService.quitApplication(con);
					NotificationManager manager=(NotificationManager) con.getSystemService(Activity.NOTIFICATION_SERVICE);
					manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);
					sv.dismiss();
				}
			}).setMessage("您要退出程序吗？")
         .setNegativeButton("取消",null).show();
	}

	
}
