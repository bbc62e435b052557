/*
 * Shows the entries (name, address and phone) of one service category, whose number and name come
 * from the launching Intent, loading them 100 at a time. getData starts a
 * Task_GetInfoExtendByCategoryNum request, and its reply arrives in refreshForNewTask. That method
 * parses the XML, appends rows to the static mData, and either builds the adapter for the first
 * page or notifies it for later ones. A "load more" footer is added when a page comes back full
 * and removed when one comes back short. Both the title-bar back button and the back key go
 * through initData, which pops SHHP_FWDH_View.backflaglist and clears mData before finishing.
 */
package com.quaralia.wmh.shhp.ui.fwdh;

import android.app.Service;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.adp.FWDHDetailAdp;
import com.quaralia.wmh.shhp.model.FWDHContent;
import com.quaralia.wmh.shhp.ui.fwdh.task.Task_GetInfoExtendByCategoryNum;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHHP_FWDH_DetailView extends SuperView {

	/**
	 * Shared by every instance and cleared in initData() and before the first page loads. Rows from
	 * every loaded page pile up here, and the adapter is built over this same list.
	 */
	public static List<Map<String, Object>> mData=new ArrayList<Map<String,Object>>();
	ListView mListView;
	LinearLayout mListFootLayout;
	TextView foot_TextView;
	/**
	 * Sent to the server as PageSize. It is also the count that decides whether more pages exist,
	 * and the divisor in the footer's next-page arithmetic.
	 */
	int pagesize=100;
	/**
	 * Starts at 1, so the first reply builds the adapter. Only footer taps change it, and it is
	 * never reset, because each instance is a fresh screen.
	 */
	int curpage=1;
	int lastItem;
	
	String categorynum;String categoryname;
	FWDHDetailAdp adp;
	
	@Override
	public void initControls() throws Exception {
		mListView = (ListView)findViewById(R.id.fwdhdetaillistview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mListFootLayout = (LinearLayout) inflater.inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView)mListFootLayout.findViewById(R.id.tvFooterMore);	
		foot_TextView.setText("点击此处,加载更多...");
		mListFootLayout.setClickable(true);
		mListFootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page follows the full pages already loaded, so a page that failed is
				// asked for again. Taps are ignored while a page is loading.
				if (synTask()) {
					return;
				}
				// With 200 rows loaded, 200 / 100 + 1 gives page 3. With 100 rows, it gives page
				// 2.
				curpage = mData.size() / pagesize + 1;
				getData(curpage);
			}
		});
		Intent intent = getIntent();
		categoryname = intent.getStringExtra("categoryname");
		categorynum = intent.getStringExtra("categorynum");
		top_title.setText(categoryname);
		// mData is static, so rows left from an earlier visit must go before page 1 is appended.
		mData.clear();
		
		getData(1);		
		top_left_bt.setOnClickListener(this);
	}
	
	@Override
	public void superOnClick(View v) {
		if(v==top_left_bt){
			initData();
		}
		super.superOnClick(v);
	}
	
	/**
	 * 初始化列表数据,清除缓存
	 */
	private void initData() {
		if (SHHP_FWDH_View.backflaglist.size() > 0) {
			SHHP_FWDH_View.backflaglist.remove(SHHP_FWDH_View.backflaglist.size() - 1);
		}
		mData.clear();
		finish();
	}
	
	@Override
	public void refresh(Object... param) throws Exception {
		
	}
	
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// Tasks pass "" when there is no cached copy and no network, and then the list and footer
		// stay untouched.
		if(!param[0].toString().equals("")){		
			String bs = param[0].toString();
			if (bs.contains("&")) {
				bs = bs.replace("&", "");
			}
			// Status is read from the ReturnInfo element, and only "Success" lets InfoList be
			// parsed.
			String ReturnInfo = StringHelp.getXMLAtt(bs, "ReturnInfo");
			String status = StringHelp.getXMLAtt(ReturnInfo, "Status");
			if (status.equals("Success")) {
				String content = StringHelp.getXMLAttOut(bs, "InfoList");	
				// An InfoList without the text 单位 is skipped entirely, so no rows are added and
				// the footer is left as it was.
				if(content.contains("单位")){
					List<FWDHContent> list = XMLUtil.DomAnalysisCommon(content,FWDHContent.class);
					int temp = list.size();
					LogHelp.LogI("返回页数=", temp + "");
					// A full page of 100 adds the footer once (the count check stops a second
					// add). A page of, say, 37 removes it and marks the last page.
					if (temp >= pagesize && mListView.getFooterViewsCount() == 0) {// 大于可显示数据，并且Footview没有时，添加footview
						mListView.addFooterView(mListFootLayout);
					} else if (temp < pagesize) {// 加载最后一页
						mListView.removeFooterView(mListFootLayout);
					}				
					for(int i=0;i<list.size();i++){
						FWDHContent model = list.get(i);
						Map<String,Object> map=new HashMap<String, Object>();
						map.put("name", model.单位名称);
						map.put("address", model.单位地址);
						map.put("phone", model.服务电话);
						mData.add(map);
					}
					// The adapter wraps mData itself, so later pages only append to that list and
					// notify.
					if(curpage==1){
						adp = new FWDHDetailAdp(SHHP_FWDH_DetailView.this, mData);
						mListView.setAdapter(adp);
					}else{
						adp.notifyDataSetChanged();
					}									
				}				
			}			
		}
	}
	
	@Override
	public String setTitle() {
		return categoryname;
	}
	
	@Override
	public int getLayoutInt() {
		return R.layout.shhp_fwdhdetailview;
	}

	@Override
	public void KEYCODE_BACK() {
		// Clears the shared list and pops the back flag before the base back handling runs.
		initData();	
		super.KEYCODE_BACK();
	}
	
	/**
	 * 数据请求
	 */
	private void getData(int pageindex) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("CategoryNum", categorynum);
		param.put("PageSize",pagesize+"");
		// Values go in as Strings because the task casts each one to String when reading them.
		param.put("CurrentPageIndex",pageindex+"");	
		// 提交任务给Task，参数为：(界面,TaskId,请求参数,进度提示,进度框类型)		
		new Task_GetInfoExtendByCategoryNum(this, 1, param, null, NewTask.ProgressTop);
	}
}
