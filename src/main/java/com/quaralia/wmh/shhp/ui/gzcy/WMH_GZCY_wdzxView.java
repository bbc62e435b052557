/*
 * Loads a list of entries for the logged-in user and, on a tap, fetches and opens the details of
 * one entry. initControls finds the list view and starts task 1 with the stored login id. Its
 * result comes back through refreshForNewTask under id 1, where the XML is parsed into row maps
 * and an item click listener is installed. A click stores the row's historyguid and type in fields
 * and starts task 2. That result, handled under id 2, becomes intent extras for
 * WMH_GZCY_wdzxDetailedView.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.DetailedListModel;
import com.quaralia.wmh.shhp.model.MyListModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_GZCY_wdzxView extends SuperView{

	private ListView lv;
	List<MyListModel> myLists;
	private ArrayList<HashMap<String, Object>> listItem;
	 private HashMap<String, Object> map;
	 private SimpleAdapter listItemAdapter;
	 /**
	  * Set by the item click listener; historyguid is read by getGzjdInfoDetail, and type is
	  * copied into the detail intent in case 2.
	  */
	 private String historyguid;
	 private String type;
	 List<DetailedListModel> deLists;
	
	@Override
	public void initControls() throws Exception {
		lv = findListView(R.id.lv_wdzx);
		getList();
	}
	/**
	 * Task id 1 routes the reply to case 1 of refreshForNewTask.
	 */
	private void getList(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		new Task_GzjdInfolist(this, 1,map,"正在初始化数据...",NewTask.ProgressMiddle);
	}
	/**
	 * Reads the historyguid field, so it only makes sense after a row click has set it; id 2
	 * routes the reply to case 2.
	 */
	private void getGzjdInfoDetail(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("historyguid", historyguid);
		new Task_GzjdInfoDetail(this, 2,map,"正在初始化数据...",NewTask.ProgressMiddle);
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// "nolocal" means no cached copy was found; returning early leaves the list view's
			// current adapter untouched.
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this,"本地无此缓存!请联网获取!");
				return;
			}
			String bs = param[0].toString();
			// A reply without the text "title" is treated as having no rows, and only a toast is
			// shown.
			if (bs.contains("title")) {
				myLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "GzjdList"), MyListModel.class);
				listItem = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < myLists.size(); i++) {
					 map = new HashMap<String, Object>();
					 map.put("ItemTitle", myLists.get(i).title);
					 map.put("ItemTytle", myLists.get(i).type);
					 map.put("ItemTime", myLists.get(i).postdate);
					 // historyguid is not bound to any view; it is kept in the row map so the
					 // click listener can read it back.
					 map.put("historyguid", myLists.get(i).historyguid);
					 map.put("ItemTytle2", myLists.get(i).replytype);
					listItem.add(map);
				}
				 // The from keys and to view ids pair by position, so "ItemTytle" fills
				 // R.id.ItemTytle and "ItemTytle2" fills R.id.ItemTytle2.
				 listItemAdapter = new SimpleAdapter(this,
						listItem, 
						R.layout.listitem_mylist, 
						new String[] {"ItemTitle", "ItemTime", "ItemTytle","ItemTytle2"},
						new int[] {R.id.ItemTitle, R.id.ItemTime, R.id.ItemTytle,R.id.ItemTytle2}
					);
				lv.setAdapter(listItemAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// getItemAtPosition returns the row map built in case 1 for that position,
						// so the keys used here are the same ones put there.
						HashMap<String, String> map = (HashMap<String, String>) lv
								.getItemAtPosition(arg2);
						historyguid = map.get("historyguid");
						type = map.get("ItemTytle");
						getGzjdInfoDetail();
					}
					});
				
			}else{
				ToastHelp.showToastCommon(this,"暂无数据！");
				
			}
			break;
		case 2:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this,"本地无此缓存!请联网获取!");
				return;
			}
			String bs1 = param[0].toString();
			if (bs1.contains("title")) {
				// The detail reply is parsed from the same GzjdList element name as the list
				// reply.
				deLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs1, "GzjdList"), DetailedListModel.class);
				for (int i = 0; i <deLists.size(); i++) {
					String title = deLists.get(i).title;
					String content = deLists.get(i).Content;
					String postdate = deLists.get(i).postdate;
					String ouname = deLists.get(i).ouname;
					String reply = deLists.get(i).reply;
					String replydate = deLists.get(i).replydate;
					// Each parsed element starts the detail screen with its fields as extras; type
					// comes from the clicked row, not from this reply.
					Intent intent = new Intent(this,WMH_GZCY_wdzxDetailedView.class);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("title", title);
					intent.putExtra("ouname", ouname);
					intent.putExtra("type", type);
					intent.putExtra("reply", reply);
					intent.putExtra("postdate", postdate);
					intent.putExtra("replydate", replydate);
					startActivityForResult(intent, 0);
				}
				
			}else{
				ToastHelp.showToastCommon(this,"暂无数据！");
				Log.i("andli", bs1);
				
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_wdzx_view;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_wdzx);
	}
	@Override
	protected void onResume() {
		// The dialog appears only when WMHConfig.ischeckNetWork is set and fp reports no
		// connection; super.onResume runs in both cases.
		if(WMHConfig.ischeckNetWork && !fp.isNetworkConnected()){
			final SuperDialog sv=new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到系统的网络设置界面
						Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						WMH_GZCY_wdzxView.this.startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}
}
