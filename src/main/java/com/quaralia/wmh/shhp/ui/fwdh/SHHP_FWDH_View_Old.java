/*
 * Drives a three-tab service screen whose tab buttons swap which of three views is visible: a
 * drill-down category list, a panel of account links, and a paged, pull-to-refresh item list.
 * Category and item requests are both started through task objects, and both replies come back
 * through refreshForNewTask, which ignores the task id and parses the reply according to the
 * static TABINDEX. A reply is therefore handled as belonging to whatever tab is current when it
 * arrives. The category tab keeps a static stack of tapped category numbers, which the back key
 * and the top-left button unwind. It opens a detail screen when a category has no children. The
 * item list uses curpage and loadType, set when a request is made, to decide whether a reply
 * builds, refreshes or extends its rows.
 */
package com.quaralia.wmh.shhp.ui.fwdh;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.shhp.adp.CategoryAdp;
import com.quaralia.wmh.shhp.model.CategoryInfo;
import com.quaralia.wmh.shhp.model.NewsList;
import com.quaralia.wmh.shhp.task.Task_GetNewsList;
import com.quaralia.wmh.shhp.ui.fwdh.task.Task_GetOneLevelCategoryNum;
import com.quaralia.wmh.shhp.ui.setting.SHHP_SettingView;
import com.quaralia.wmh.shhp.ui.xwzx.WMH_NewsDetailView;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务大厅
 */
public class SHHP_FWDH_View_Old extends SuperView
{
	/**
	 * Categories parsed from the last successful tab-1 reply that had at least one entry; mData
	 * holds the matching adapter rows in the same order.
	 */
	List<CategoryInfo>	categoryList;
	CategoryAdp			categoryAdp;
	ListView			categoryListView;
	
	RelativeLayout		weiboLayout;
	
	Button				serviceButton;
	Button				weiboButton;
	Button				peopleButton;
	/**
	 * bmServiceList and mBMServiceData grow in step, one row per NewsList, with Title stored as
	 * CategoryName and InfoID stored as CategoryNum; the adapter is built over mBMServiceData, so
	 * appending to it is what makes new rows appear.
	 */
	List<NewsList>		bmServiceList;
	CategoryAdp			bmServiceAdp;
	ListView			bmServiceListView;
	List<Map<String, Object>> mBMServiceData;
	
	LinearLayout			hptjweibo;
	
	LinearLayout			hyweibo;
	LinearLayout			xqnweibo;
	LinearLayout			xlweibo;
	LinearLayout			txweibo;
	LinearLayout			dfweibo;
	LinearLayout			xmweibo;
	LinearLayout			wmhpweibo;
	LinearLayout			jmztweibo;
	LinearLayout			xtdweibo;
	LinearLayout			lxhpweibo;
	LinearLayout			hpgsweibo;
	LinearLayout			hhzlweibo;
	LinearLayout			hpflweibo;
	LinearLayout			hpsyweibo;
	LinearLayout			hplhweibo;
	LinearLayout			hpfzweibo;
	LinearLayout			yyqcweibo;
	LinearLayout			qcyyweibo;
	LinearLayout			wttzweibo;
	LinearLayout			qnnmweibo;  
	LinearLayout			wdyyweibo;
	
	/**
	 * Footer row that loads the next page; it is inflated once and added to the list only after a
	 * page comes back full.
	 */
	LinearLayout mListFootLayout;
	TextView	foot_TextView;
	/**
	 * curpage is the last page requested for the item list, starting at 1; loadType selects the
	 * reply branch: 1 builds the list, -1 rebuilds it after a pull, and any other value (a page
	 * number of 2 or more) appends.
	 */
	int		curpage = 1;
	int		loadType = -1;// 递加的页数
	int		page = 1;
	
	List<Map<String, Object>> mData;
	
	/**
	 * Number and name of the row last tapped in the category tab; when the follow-up reply has no
	 * child categories, these are what the detail screen is opened with.
	 */
	String clickCategoryNum = "";
	String clickCategoryName = "";
	
	/**
	 * 存放分类的栈
	 */
	public static ArrayList<String> backflaglist;
	
	/**
	 * 用来保存类别 默认是fwdhtab1  1  2  3
	 */
	public static int TABINDEX = 1;
	
	@Override
	public String setTitle()
	{
		return getString(R.string.bottom_title_shfw);
	}
	
	@Override
	public int getLayoutInt()
	{
		return R.layout.shhp_fwdhview;
	}

	@Override
	public void initControls() throws Exception
	{
		// The top-left button gets a listener although it starts hidden; superOnClick gives it
		// back behaviour only for tabs 1 and 2.
		top_left_bt.setVisibility(View.GONE);
		top_right_bt.setVisibility(View.GONE);
		top_left_bt.setOnClickListener(this);
		
		serviceButton = findBtn(R.id.frame_btn_news_lastest);
		weiboButton = findBtn(R.id.frame_btn_news_blog);
		peopleButton = findBtn(R.id.frame_btn_news_recommend);
		
		serviceButton.setText(getString(R.string.fwdh_tab1_name));
		weiboButton.setText(getString(R.string.fwdh_tab2_name));
		peopleButton.setText(getString(R.string.fwdh_tab3_name));
		
		// A disabled tab button marks the selected tab; superOnClick keeps exactly one of the
		// three disabled.
		serviceButton.setEnabled(false);
		
		categoryListView = (ListView)this.findViewById(R.id.fwdhlistview);
		categoryListView.setOnItemClickListener(this);
		
		// backflaglist and TABINDEX are static, so they are reset here to avoid inheriting state
		// from an earlier instance before the root categories are requested.
		backflaglist = new ArrayList<String>();
		TABINDEX = 1;
		getCategoryNum(fwdhCategoryNum);
		
		// These only bind views and listeners; the item list is not fetched until tab 3 is
		// selected.
		initBMUI();
		initWeiBoUI();
	}
	
	/**
	 * 显示微博
	 */
	private void initWeiBoUI() {
		weiboLayout = (RelativeLayout) findViewById(R.id.weibolayout);
		// The link panel stays hidden until clickTab2 shows it.
		weiboLayout.setVisibility(View.GONE);

		// Each account row below gets its own listener that passes one fixed address to gotoURL;
		// the first reads it from a string resource and the rest are literals.
		xlweibo = (LinearLayout) findViewById(R.id.xlweibo);
		xlweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL(getString(R.string.shhp_fwdh_weibo_xlwb_url));
			}
		});
		txweibo = (LinearLayout) findViewById(R.id.txweibo);
		txweibo.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				gotoURL("http://e.t.qq.com/districtgov");
			}
		});
		dfweibo = (LinearLayout) findViewById(R.id.dfweibo);
		dfweibo.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				gotoURL("http://t.xinmin.cn/index.php?m=blog&uid=1502911");
			}
		});
		xmweibo = (LinearLayout) findViewById(R.id.xmweibo);
		xmweibo.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				gotoURL("http://t.eastday.com/index.php?m=blog&uid=33777");
			}
		});
		wmhpweibo = (LinearLayout) findViewById(R.id.wmhpweibo);
		wmhpweibo.setOnClickListener(new View.OnClickListener()	{

			@Override
			public void onClick(View v)	{
				gotoURL("http://e.weibo.com/districtcivility?ref=http%3A%2F%2Fgov.weibo." +
				"com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F%252Fwww.dist" +
				"rict-portal.example%252Fportal%252F");
			}
		});
		xqnweibo = (LinearLayout) findViewById(R.id.xqnweibo);
		xqnweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/hpyouth?entry=qiyewei");
			}
		});
		jmztweibo = (LinearLayout) findViewById(R.id.jmztweibo);
		jmztweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/u/2662506284?entry=qiyewei");
			}
		});
		hptjweibo = (LinearLayout) findViewById(R.id.hptjweibo);
		hptjweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/u/1969085820?ref=http%3A%2F%2Fgov.w" +
				"eibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F" +
				"%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		hyweibo = (LinearLayout) findViewById(R.id.hyweibo);
		hyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/hybk001?entry=qiyewei");
			}
		});
		xtdweibo = (LinearLayout) findViewById(R.id.xtdweibo);
		xtdweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/xintiandipolice?ref=http%3A%2F%2Fg" +
				"ov.weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%25" +
				"2F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		lxhpweibo = (LinearLayout) findViewById(R.id.lxhpweibo);
		lxhpweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/u/2241885642?ref=http%3A%2F%2Fgov.w" +
				"eibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F" +
				"%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		hpgsweibo = (LinearLayout) findViewById(R.id.hpgsweibo);
		hpgsweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/u/2607098163?entry=qiyewei");
			}
		});
		hhzlweibo = (LinearLayout) findViewById(R.id.hhzlweibo);
		hhzlweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/u/1969709774?entry=qiyewei");
			}
		});
		hpflweibo = (LinearLayout) findViewById(R.id.hpflweibo);
		hpflweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/u/2852825600?ref=http%3A%2F%2Fgov.w" +
				"eibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%252F" +
				"%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		hpsyweibo = (LinearLayout) findViewById(R.id.hpsyweibo);
		hpsyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/u/2872814732?entry=qiyewei");
			}
		});
		hplhweibo = (LinearLayout) findViewById(R.id.hplhweibo);
		hplhweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2623967643");
			}
		});
		hpfzweibo = (LinearLayout) findViewById(R.id.hpfzweibo);
		hpfzweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/hpqfxb?ref=http%3A%2F%2Fgov." +
				"weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%25" +
				"3A%252F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		yyqcweibo = (LinearLayout) findViewById(R.id.yyqcweibo);
		yyqcweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2705285963");
			}
		});
		qcyyweibo = (LinearLayout) findViewById(R.id.qcyyweibo);
		qcyyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2081226333");
			}
		});
		wttzweibo = (LinearLayout) findViewById(R.id.wttzweibo);
		wttzweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://e.weibo.com/u/2625342717?ref=http%3A%2F%2Fgov." +
				"weibo.com%2Fprofile.php%3Fuid%3D2557155457%26ref%3Dhttp%253A%2" +
				"52F%252Fwww.district-portal.example%252Fportal%252F");
			}
		});
		qnnmweibo = (LinearLayout) findViewById(R.id.qnlmweibo);
		qnnmweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2751217640");
			}
		});
		wdyyweibo = (LinearLayout) findViewById(R.id.wdyyweibo);
		wdyyweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoURL("http://weibo.com/signup/signup.php?inviteCode=2707266933");
			}
		});
	}
	
	/**
	 * Builds a VIEW intent so Android picks the app that opens the URI; if no installed app can
	 * handle it, startActivity throws ActivityNotFoundException.
	 */
	protected void gotoURL(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * 初始化办理服务
	 */
	private void initBMUI()
	{
		bmServiceListView = (ListView)findViewById(R.id.bmfwlistview);
		registerbmServiceListViewEvent();
		
		// Inflated without a parent, so it can be attached later with addFooterView.
		mListFootLayout = (LinearLayout)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footer, null, false);
		foot_TextView = (TextView)mListFootLayout.findViewById(R.id.tvFooterMore);
		// The footer text is formatted with pagesize, so it states how many rows one tap loads.
		foot_TextView.setText(this.getString(R.string.listview_loadmore, this.pagesize));
		
		mListFootLayout.setClickable(true);
		mListFootLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// curpage is raised before the request and then copied into loadType; from page 1,
				// a tap requests page 2 and sets loadType to 2, so the reply takes the append
				// branch.
				curpage++;
				getBMServiceListData(curpage, true);
				loadType = curpage;
			}
		});
		
	}
	
	/**
	 * 注册办理服务列表监听 
	 */
	private void registerbmServiceListViewEvent()
	{
		((PullToRefreshListView)bmServiceListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh()
			{
				// A pull always restarts at page 1 and sets loadType to -1, so the reply clears
				// the existing rows and calls onRefreshComplete.
				curpage = 1;
				getBMServiceListData(1, true);
				loadType = -1;
			}
		});
		
		((PullToRefreshListView)bmServiceListView).setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				
				// Row taps act only in tab 3; the title view's tag is read as the item id and the
				// same detail intent as in superOnItemClick is started.
				if(TABINDEX == 3){
					CategoryAdp.ViewHolder viewholder = (CategoryAdp.ViewHolder) v.getTag();
					clickCategoryNum = viewholder.title.getTag().toString();
					Intent intent= new Intent(SHHP_FWDH_View_Old.this,WMH_NewsDetailView.class);
					intent.putExtra("infoid", clickCategoryNum);
					intent.putExtra("categorynum", bmfwCategoryNum);
					intent.putExtra("title", getString(R.string.fwdh_tab3_name));
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 根据父分类编号获取下一级分类
	 * @param ParentCategoryID
	 */
	private void getCategoryNum(String ParentCategoryID){
		// The only request parameter is the parent number; the reply is delivered to
		// refreshForNewTask and is handled by refreshCategoryList while TABINDEX is 1.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("ParentCategoryID",ParentCategoryID);
		
		new Task_GetOneLevelCategoryNum(this,1,map,null,NewTask.ProgressTop);
	}
	
	@Override
	public void refresh(Object... param) throws Exception
	{
		
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception
	{
		// param[0] is the reply text; an empty reply is ignored, leaving the current lists
		// unchanged.
		if(!param[0].equals("")){
			String bs = param[0].toString();
			
			// Routing uses the current tab, not TaskId; tab 2 has no request of its own, so a
			// reply that arrives there is dropped.
			if(SHHP_FWDH_View_Old.TABINDEX == 1){
				refreshCategoryList(bs);
			}
			else if(SHHP_FWDH_View_Old.TABINDEX == 2){// 微博
				
			}
			else if(SHHP_FWDH_View_Old.TABINDEX == 3){
				refreshBMServiceList(bs);
			}
		}
	}
	
	/**
	 *  刷新办理服务列表数据
	 * @param bs
	 * @throws Exception
	 */
	private void refreshBMServiceList(String bs) throws Exception
	{
		// The status is read from inside the ReturnInfo element; any value other than "Success"
		// shows the reply's Description as a warning.
		String ret = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String status = StringHelp.getXMLAtt(ret, "Status");
		
		if(status.equals("Success")){
			String list = StringHelp.getXMLAttOut(bs, "InfoList");
			List<NewsList> dataList = XMLUtil.DomAnalysisCommon(list, NewsList.class);
			int size = dataList.size();
			
			// 加载分页内容
			if(loadType == 1){// 首次加载
				// Fresh lists and a new adapter are created here, which the refresh and append
				// branches later depend on; clickTab3 always routes the first reply of a tab visit
				// through this branch.
				bmServiceList = new ArrayList<NewsList>();
				bmServiceList.addAll(dataList);
				this.mBMServiceData = new ArrayList<Map<String, Object>>();
				// The footer is shown only when a full page came back and none is attached yet;
				// with a pagesize of 10, a 10-row page adds it and a 7-row page does not.
				if(size >= pagesize && this.bmServiceListView.getFooterViewsCount() == 0)
				{
					bmServiceListView.addFooterView(mListFootLayout);
				}
				
				for(int i = 0; i < dataList.size(); i++)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CategoryName", dataList.get(i).Title);
					map.put("CategoryNum", dataList.get(i).InfoID);
					mBMServiceData.add(map);
				}
			
				bmServiceAdp = new CategoryAdp(this, mBMServiceData);
				bmServiceListView.setAdapter(bmServiceAdp);
				bmServiceListView.setVisibility(View.VISIBLE);
			}
			else if(loadType == -1)// 刷新列表
			{
				// Clears the lists built by the first-load branch in place, so this branch needs
				// that branch to have run once already.
				mBMServiceData.clear();
				bmServiceList.clear();
				bmServiceList.addAll(dataList);
				int size1 = dataList.size();
				if(size1 >= pagesize && this.bmServiceListView.getFooterViewsCount() == 0)
				{
					bmServiceListView.addFooterView(mListFootLayout);
				}
				
				for(int i = 0; i < dataList.size(); i++)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CategoryName", dataList.get(i).Title);
					map.put("CategoryNum", dataList.get(i).InfoID);
					mBMServiceData.add(map);
				}
				bmServiceAdp = new CategoryAdp(this, mBMServiceData);
				bmServiceListView.setAdapter(bmServiceAdp);
				((PullToRefreshListView)bmServiceListView).onRefreshComplete();
			}
			else// 分页加载
			{
				// Appends to the same mBMServiceData the current adapter holds, so
				// notifyDataSetChanged is enough and scroll position is kept.
				bmServiceList.addAll(dataList);
				for(int i = 0; i < dataList.size(); i++)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CategoryName", dataList.get(i).Title);
					map.put("CategoryNum", dataList.get(i).InfoID);
					mBMServiceData.add(map);
				}
				
				bmServiceAdp.notifyDataSetChanged();
			}
			
			((PullToRefreshListView)bmServiceListView).SetDataRow(bmServiceList.size()); 
			((PullToRefreshListView)bmServiceListView).SetPageSize(pagesize);
		}else{
			ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(bs, "Description"));
			// Only a pull refresh has an indicator to end; a failed first load or append leaves
			// curpage already advanced.
			if (loadType == -1) {
				((PullToRefreshListView)bmServiceListView).onRefreshComplete();
			}
		}
	}
	
	/**
	 * 刷新分类列表数据
	 * @param bs
	 * @throws Exception
	 */
	private void refreshCategoryList(String bs) throws Exception
	{
		String ret = StringHelp.getXMLAtt(bs, "ReturnInfo");
		String status = StringHelp.getXMLAtt(ret, "Status");
		
		// A failed category reply is ignored without a message, so the list keeps showing the
		// previous level.
		if(status.equals("Success")){
			String list = StringHelp.getXMLAttOut(bs, "InfoList");
			categoryList = XMLUtil.DomAnalysisCommon(list, CategoryInfo.class);
			
			// Non-empty replies replace the adapter with the new level; an empty reply means the
			// tapped category is a leaf, and the detail screen is opened while the list stays on
			// its current level.
			if(categoryList.size() > 0){
				mData = new ArrayList<Map<String, Object>>();
				for(int i = 0; i < categoryList.size(); i++)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CategoryName", categoryList.get(i).CategoryName);
					map.put("CategoryNum", categoryList.get(i).CategoryNum);
					
					mData.add(map);
				}
				
				categoryAdp = new CategoryAdp(this,mData);
				categoryListView.setAdapter(categoryAdp);
			}else{// 到下一级分类则显示该目录的具体的内容
				Intent intent = new Intent(this,SHHP_FWDH_DetailView.class);
				intent.putExtra("categorynum", clickCategoryNum);
				intent.putExtra("categoryname",clickCategoryName);
				startActivity(intent);
			}
		}
	}

	@Override
	public void superOnClick(View v)
	{
		// The top-left button steps back through categories in tab 1, closes the screen in tab 2,
		// and does nothing in tab 3.
		if(v == top_left_bt){
			if(SHHP_FWDH_View_Old.TABINDEX == 1){
				back1();
			}
			else if(SHHP_FWDH_View_Old.TABINDEX == 2){
				finish();
			}
		}else{
			// A disabled button receives no clicks, so tapping the already selected tab does not
			// reload it.
			if(v == serviceButton)
			{
				serviceButton.setEnabled(false);
				
				clickTab1();
			}
			else
			{
				serviceButton.setEnabled(true);
			}
			if(v == weiboButton)
			{
				clickTab2();
				weiboButton.setEnabled(false);
			}
			else
			{
				weiboButton.setEnabled(true);
			}
			if(v == peopleButton)
			{
				clickTab3();
				peopleButton.setEnabled(false);
			}
			else
			{
				peopleButton.setEnabled(true);
			}
		}
		
		// The base handler runs for every click, after the tab state is updated.
		super.superOnClick(v);
	}
	
	/**
	 * The page argument, not curpage, is what is sent; isfresh is passed through to the task
	 * unchanged.
	 */
	private void getBMServiceListData(int page , boolean isfresh)
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("categorynum", bmfwCategoryNum);
		param.put("curpage", page);
		param.put("pagesize", pagesize);
		param.put("isfresh", isfresh);
		
		new Task_GetNewsList(this,1,param,null,NewTask.ProgressTop);
	}
	
	/**
	 * 社会办理
	 */
	private void clickTab3()
	{
		// Each visit to tab 3 reloads from page 1 and rebuilds the list and adapter.
		weiboLayout.setVisibility(View.GONE);
		SHHP_FWDH_View_Old.TABINDEX = 3;
		this.top_left_bt.setVisibility(View.GONE);
		categoryListView.setVisibility(View.GONE);
		bmServiceListView.setVisibility(View.VISIBLE);
		curpage = 1;
		getBMServiceListData(1, true);
		// curpage is reset to 1, so this sets loadType to 1, and the first-load
		// branch builds the list and adapter that later appends rely on.
		loadType = curpage;
	}
	
	/**
	 * 微博
	 */
	private void clickTab2()
	{
		// Only swaps visibility; tab 2 makes no request, and the top-left button keeps whatever
		// visibility it had.
		SHHP_FWDH_View_Old.TABINDEX = 2;
		categoryListView.setVisibility(View.GONE);
		bmServiceListView.setVisibility(View.GONE);
		weiboLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 政务服务
	 */
	private void clickTab1()
	{
		// Shows the category list at whatever level it last reached; nothing is fetched here and
		// the back stack is kept.
		this.top_left_bt.setVisibility(View.GONE);
		SHHP_FWDH_View_Old.TABINDEX = 1;
		categoryListView.setVisibility(View.VISIBLE);
		bmServiceListView.setVisibility(View.GONE);
		weiboLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(SHHP_FWDH_View_Old.TABINDEX == 1){
			// Requests the tapped category's children and pushes its number onto the back stack,
			// even when the reply later shows it is a leaf.
			CategoryAdp.ViewHolder viewholder = (CategoryAdp.ViewHolder) view.getTag();
			clickCategoryNum = viewholder.title.getTag().toString();
			clickCategoryName = viewholder.title.getText().toString().trim();
			getCategoryNum(clickCategoryNum);
			backflaglist.add(clickCategoryNum);
		}
		else if(SHHP_FWDH_View_Old.TABINDEX == 3){
			CategoryAdp.ViewHolder viewholder = (CategoryAdp.ViewHolder) view.getTag();
			clickCategoryNum = viewholder.title.getTag().toString();
			Intent intent= new Intent(this,WMH_NewsDetailView.class);
			intent.putExtra("infoid", clickCategoryNum);
			intent.putExtra("categorynum", bmfwCategoryNum);
			intent.putExtra("title", getString(R.string.fwdh_tab3_name));
			startActivity(intent);
		}
			
		super.superOnItemClick(parent, view, position, id);
	}
	
	/**
	 * The hardware back key walks up the category stack in tab 1 and closes the screen in any
	 * other tab.
	 */
	@Override
	public void KEYCODE_BACK()
	{
		if(SHHP_FWDH_View_Old.TABINDEX == 1){
			back1();
		}else{
			finish();
		}
	}
	/**
	 * 政务分类的后退 栈 
	 */
	private void back1(){
		// Reloads the level above the top of the stack, then pops the top. With a stack of [A, B],
		// it loads A's children and leaves [A]. Pressing back again loads the root and leaves [],
		// and a third press finishes.
		if(backflaglist.size() == 0){
			finish();
		}else if(backflaglist.size() == 1){
			
			getCategoryNum(fwdhCategoryNum);
		}else{
			
			getCategoryNum(backflaglist.get(backflaglist.size()-2));
		}
		
		if(backflaglist.size()>0){
			backflaglist.remove(backflaglist.size()-1);
		}
	}
	
	
	/**
	 * Shows a confirm dialog; only the positive button quits through MainService, cancels the
	 * notification with MAIL_NOTIFICATION_FLAG and dismisses the dialog, while the negative button
	 * just closes it.
	 */
	public static void quitApp(final Activity con)
	{
		final SuperDialog sv = new SuperDialog(con);
		sv.setPositiveButton("确定", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MainService.quitApplication(con);
				NotificationManager manager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);
				sv.dismiss();
			}
		}).setMessage("您要退出程序吗？").setNegativeButton("取消", null).show();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Adds one item with id 0, which onMenuItemSelected maps to the settings screen.
		menu.add(0, 0, 0, "设置");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		
		// Only id 0 is handled; every selection still reaches the base method.
		switch(item.getItemId()){
		case 0:
			
			startActivity(new Intent(getApplicationContext(), SHHP_SettingView.class));
			
			break;
		}
		 
		return super.onMenuItemSelected(featureId, item);
	}
}
