/*
 * Starts an organization-structure sync and shows the returned info as HTML. The button sets the
 * static isDS flag and calls ds, which picks a task class from the "dstype" property and hands it
 * to MainService; refresh later gets the reply, shows its info or a failure toast, and resets isDS
 * and the progress bar. ds is static and takes any SuperView, but only the button path here checks
 * isDS.
 */
package com.quaralia.wmh.ui.ds;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.SynchroOrganizationPagingFileTask;
import com.quaralia.wmh.bizlogic.mobileoa.SynchroOrganizationPagingFileTaskFull;
import com.quaralia.wmh.bizlogic.mobileoa.SynchroOrganizationPagingTask;
import com.quaralia.wmh.bizlogic.mobileoa.SynchroOrganizationTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

/**
 * 数据同步主界面
 */
public class DSView extends SuperView {

	public static final int SynchroOrganization = 1;
	private Button ds_bt ;
	private WebView ds_wv_info;
	/**
	 * 1 while a sync started from the button is pending, 0 otherwise; static, so the value is
	 * shared by every instance of this screen.
	 */
	public static int isDS = 0;
	@Override
	public void initControls() {
		
		ds_bt = (Button)findViewById(R.id.ds_bt);
		ds_wv_info = (WebView)findViewById(R.id.ds_wv_info);
		ds_bt.setOnClickListener(this);
		
		// Fully transparent colour so the layout background shows behind the HTML.
		ds_wv_info.setBackgroundColor(0x00000000);
		// Shows the stored "dsinfo" config value as HTML when the screen opens.
		String dsinfo = DBHelp.getConfigValue(this, "dsinfo");
		ds_wv_info.loadDataWithBaseURL(null, dsinfo, "text/html", "utf-8", null);
		
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is a status and param[1] the reply text, which may be null; only the NORMAL
		// status parses the reply, and any other status skips straight to the reset below.
		if (param[0].toString().equals(MainService.NORMAL))
		{
			String msg = "";
			if (param[1] == null)
			{
				msg = "";
			} else
			{
				msg = param[1].toString();
			}
			System.out.println(msg);
			// A substring check, so any result attribute containing "true" counts as success.
			if(StringHelp.getXMLAtt(msg, "result").indexOf("true") > -1){
				ds_wv_info.loadDataWithBaseURL(null, StringHelp.getXMLAtt(msg, "info"), "text/html", "utf-8", null);
			}else{
				ToastHelp.showToast(this, "同步失败！", 1000);
			}

		}
		// Runs for every status, success or failure, so the button can start a new sync
		// afterwards.
		isDS = 0;
		top_pb.setVisibility(View.GONE);
		if(m_Dialog != null){
			m_Dialog.dismiss();
		}
	}

	
	@Override
	public int getLayoutInt() {
		return R.layout.ds;
	}

	@Override
	public void superOnResume() {
	
	}

	@Override
	public String setTitle() {
		return getString(R.string.sjtb);
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}

	@Override
	public void superOnClick(View v) {
		if(v.getId() == ds_bt.getId()){
			// Blocks a second sync until refresh has reset the flag.
			if(isDS == 1){
				ToastHelp.showToast(this, "正在执行同步中！", 1000);
			}else{
				isDS = 1;
				top_pb.setVisibility(View.VISIBLE);
				ds(this);
			}
			
		}
	}
	
	/**
	 * 数据同步
	 * @param con 界面
	 */
	public static void ds(SuperView con){
		ToastHelp.showToastCommon(con,"正在同步组织架构...");
		String dstype = PropertiesHelp.getProperty(con, "dstype");
		Task task = null;
		if (dstype.equals("0")) {
			task = new SynchroOrganizationTask(con, null);
		} else if (dstype.equals("1")) {//分页接口
			task = new SynchroOrganizationPagingTask(con, null);
		} else if(dstype.equals("2")){ //分页文件接口
			task = new SynchroOrganizationPagingFileTask(con, null);
		}else if(dstype.equals("3")){ //分页文件接口(全量)
			task = new SynchroOrganizationPagingFileTaskFull(con, null);
		}
		// Hands the chosen task to MainService; this method does not wait for its result.
		MainService.addTask(task);
	}
	
}
