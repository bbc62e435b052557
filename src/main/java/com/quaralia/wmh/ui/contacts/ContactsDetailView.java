/*
 * Shows one contact's details, read from the local database for the guid in the launching Intent,
 * and offers call, text, card-scan and single-contact sync actions. initControls loads the field
 * map, fills twelve text rows and hides each call or text button whose number is empty, the text
 * "null", or absent. superOnClick reads its numbers from the map field, so that field must be
 * loaded before any click. The sync button shows a spinner and queues a SynchroSingleContactsTask
 * on MainService. refresh parses the reply attributes, writes them through DBHelp.updateUser,
 * reloads the map field, rewrites the rows and closes the spinner.
 */
package com.quaralia.wmh.ui.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.SynchroSingleContactsTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.MobileOperation;
import com.quaralia.wmh.tools.PhoneHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.HashMap;
import java.util.Map;

//通讯录详情
public class ContactsDetailView extends SuperView{
	private RelativeLayout cd2_rl_name,cd2_rl_sex,cd2_rl_title,cd2_rl_dep,
	cd2_rl_officetel,cd2_rl_ntx,cd2_rl_mobile,cd2_rl_hometel,
	cd2_rl_shortnum,cd2_rl_qqnum,cd2_rl_email,cd2_rl_remark;
	private TextView cd2_rl_name_tv,cd2_rl_sex_tv,cd2_rl_title_tv,cd2_rl_dep_tv,
	cd2_rl_officetel_tv,cd2_rl_ntx_tv,cd2_rl_mobile_tv,cd2_rl_hometel_tv,
	cd2_rl_shortnum_tv,cd2_rl_qqnum_tv,cd2_rl_email_tv,cd2_rl_remark_tv;
	private Button cd2_bgimg,cd2_mobile_call_img,cd2_mobile_msg_img,cd2_dx_msg_img,cd2_dx_call_img,cd2_home_call,
	cd2_bt_photoscan,cd2_bt_ds;
	/**
	 * Guid of the shown contact. It keys the database read, the sync task parameters and the extra
	 * handed to the card-scan screen.
	 */
	private String userguid;
	/**
	 * Contact fields from the local database, read in initControls and again after a sync; the call
	 * and message buttons always read their numbers from here.
	 */
	private Map<String, String> map;
	/**
	 * A new spinner is built on each sync press, and the end of refresh dismisses it.
	 */
	private ProgressDialog m_Dialog;
	@Override
	public void initControls() {
		// ContactsView puts this extra when a person row is tapped.
		userguid=getIntent().getStringExtra("userguid");
		map=DBHelp.getUserDetailInfo(this, userguid);
		cd2_rl_name=(RelativeLayout) findViewById(R.id.cd2_rl_name);
		cd2_rl_sex=(RelativeLayout) findViewById(R.id.cd2_rl_sex);
		cd2_rl_title=(RelativeLayout) findViewById(R.id.cd2_rl_title);
		cd2_rl_dep=(RelativeLayout) findViewById(R.id.cd2_rl_dep);
		cd2_rl_officetel=(RelativeLayout) findViewById(R.id.cd2_rl_officetel);
		cd2_rl_ntx=(RelativeLayout) findViewById(R.id.cd2_rl_ntx);
		cd2_rl_mobile=(RelativeLayout) findViewById(R.id.cd2_rl_mobile);
		cd2_rl_hometel=(RelativeLayout) findViewById(R.id.cd2_rl_hometel);
		cd2_rl_shortnum=(RelativeLayout) findViewById(R.id.cd2_rl_shortnum);
		cd2_rl_qqnum=(RelativeLayout) findViewById(R.id.cd2_rl_qqnum);
		cd2_rl_email=(RelativeLayout) findViewById(R.id.cd2_rl_email);
		cd2_rl_remark=(RelativeLayout) findViewById(R.id.cd2_rl_remark);
		cd2_rl_name_tv=(TextView) findViewById(R.id.cd2_rl_name_tv);
		cd2_rl_sex_tv=(TextView) findViewById(R.id.cd2_rl_sex_tv);
		cd2_rl_title_tv=(TextView) findViewById(R.id.cd2_rl_title_tv);
		cd2_rl_dep_tv=(TextView) findViewById(R.id.cd2_rl_dep_tv);
		cd2_rl_officetel_tv=(TextView) findViewById(R.id.cd2_rl_officetel_tv);
		cd2_rl_ntx_tv=(TextView) findViewById(R.id.cd2_rl_ntx_tv);
		cd2_rl_mobile_tv=(TextView) findViewById(R.id.cd2_rl_mobile_tv);
		cd2_rl_hometel_tv=(TextView) findViewById(R.id.cd2_rl_hometel_tv);
		cd2_rl_shortnum_tv=(TextView) findViewById(R.id.cd2_rl_shortnum_tv);
		cd2_rl_qqnum_tv=(TextView) findViewById(R.id.cd2_rl_qqnum_tv);
		cd2_rl_email_tv=(TextView) findViewById(R.id.cd2_rl_email_tv);
		cd2_rl_remark_tv=(TextView) findViewById(R.id.cd2_rl_remark_tv);
		
		cd2_bt_ds=(Button) findViewById(R.id.cd2_bt_ds);
		
		// The title bar and the name row both show the stored name; after a sync both switch to
		// the reply's displayname.
		top_title.setText(map.get("name"));
		
		// A missing key shows as an empty row, since TextView treats null text as empty.
		cd2_rl_name_tv.setText(map.get("name"));
		cd2_rl_sex_tv.setText(map.get("sex"));
		cd2_rl_hometel_tv.setText(map.get("telephonehome"));
		cd2_rl_officetel_tv.setText(map.get("officephone"));
		cd2_rl_email_tv.setText(map.get("email"));
		cd2_rl_dep_tv.setText(map.get("deptname"));
		cd2_rl_title_tv.setText(map.get("title"));
		cd2_rl_remark_tv.setText(map.get("remark"));
		cd2_rl_shortnum_tv.setText(map.get("shortmobile"));  
		cd2_rl_ntx_tv.setText(map.get("ntxextnumber"));
		cd2_rl_qqnum_tv.setText(map.get("qqnumber"));
		cd2_rl_mobile_tv.setText(map.get("mobilephone"));
		
		setTextViewFontColor(cd2_rl_name_tv);
		setTextViewFontColor(cd2_rl_sex_tv);
		setTextViewFontColor(cd2_rl_hometel_tv);
		setTextViewFontColor(cd2_rl_officetel_tv);
		setTextViewFontColor(cd2_rl_email_tv);
		setTextViewFontColor(cd2_rl_dep_tv);
		setTextViewFontColor(cd2_rl_title_tv);
		setTextViewFontColor(cd2_rl_remark_tv);
		setTextViewFontColor(cd2_rl_shortnum_tv);
		setTextViewFontColor(cd2_rl_ntx_tv);
		setTextViewFontColor(cd2_rl_qqnum_tv);
		setTextViewFontColor(cd2_rl_mobile_tv);

		cd2_bgimg=(Button) findViewById(R.id.cd2_bgimg);
		cd2_mobile_msg_img=(Button) findViewById(R.id.cd2_mobile_msg_img);
		cd2_mobile_call_img=(Button) findViewById(R.id.cd2_mobile_call_img);
		cd2_dx_msg_img=(Button) findViewById(R.id.cd2_dx_msg_img);
		cd2_dx_call_img=(Button) findViewById(R.id.cd2_dx_call_img);
		cd2_home_call=(Button) findViewById(R.id.cd2_home_call);
		cd2_bt_photoscan=(Button) findViewById(R.id.cd2_bt_photoscan);
		cd2_bgimg.setOnClickListener(this);
		cd2_mobile_call_img.setOnClickListener(this);
		cd2_home_call.setOnClickListener(this);
		cd2_dx_call_img.setOnClickListener(this);
        cd2_dx_msg_img.setOnClickListener(this);
        cd2_mobile_msg_img.setOnClickListener(this);
        cd2_bt_photoscan.setOnClickListener(this);   
        cd2_bt_ds.setOnClickListener(this);   
        
    	// When the stored config value isTuojiLogin is "1", the sync button is made INVISIBLE,
    	// which keeps its space in the layout.
    	if(DBHelp.getConfigValue(this, "isTuojiLogin").equals("1")){
    		cd2_bt_ds.setVisibility(View.INVISIBLE);
    	}  
        
        
		try {
			// The office call button hides when the number is the literal text "null" or empty. A
			// missing value makes equals throw, and the catch hides the button too.
			if(map.get("officephone").equals("null")||
					(map.get("officephone").length()==0))
			{
				cd2_bgimg.setVisibility(View.GONE);
			}	
			
		}catch(Exception e){ 
			cd2_bgimg.setVisibility(View.GONE);
		}
		
		try {
			// The mobile call and text buttons stay or hide as a pair. The ==null test runs after
			// equals, so a missing value throws first, and the catch gives the same result.
			if(map.get("mobilephone").equals("null")||
					(map.get("mobilephone").length()==0)||
					(map.get("mobilephone")==null)
					)
			{
				cd2_mobile_msg_img.setVisibility(View.GONE);
				cd2_mobile_call_img.setVisibility(View.GONE);
			}	
		}catch(Exception e){ 
			cd2_mobile_msg_img.setVisibility(View.GONE);
			cd2_mobile_call_img.setVisibility(View.GONE);
		}
 
		try {
			// The short-number pair follows the same rule as the mobile pair: absent, empty or
			// "null" hides both buttons.
			if(map.get("shortmobile").equals("null")|| 
					(map.get("shortmobile").length()==0)||
					(map.get("shortmobile")==null)
					){
				cd2_dx_msg_img.setVisibility(View.GONE);
				cd2_dx_call_img.setVisibility(View.GONE);
			}	
		}catch(Exception e){ 
			cd2_dx_msg_img.setVisibility(View.GONE);
			cd2_dx_call_img.setVisibility(View.GONE);	
		}
		 
		try {
			// The home call button hides for an absent, empty or "null" number, by the same
			// test-then-catch order as above.
			if(map.get("telephonehome").equals("null")||
					(map.get("telephonehome").length()==0)||
					(map.get("telephonehome")==null))
			{
				cd2_home_call.setVisibility(View.GONE);
			}	
		}catch(Exception e){ 
			cd2_home_call.setVisibility(View.GONE);
		}
		
	}
	public static final int SynchroSingleContacts=1; 
	@Override
	public void superOnClick(View v) {
		// Each button dials or texts the number of its own row, read from the map loaded at start
		// and reloaded after a sync.
		if(v.getId()==cd2_bgimg.getId()){
			MobileOperation.Call(this, map.get("officephone"));
		}
		else if(v.getId()==cd2_mobile_call_img.getId()){
			MobileOperation.Call(this, map.get("mobilephone"));
		}
		else if(v.getId()==cd2_home_call.getId()){
			MobileOperation.Call(this, map.get("telephonehome"));
		}
		else if(v.getId()==cd2_dx_call_img.getId()){
			// The short number serves both this call button and the text button below.
			MobileOperation.Call(this, map.get("shortmobile"));
		}
		else if(v.getId()==cd2_dx_msg_img.getId()){
			sendMSG(map.get("shortmobile"));
		}
		else if(v.getId()==cd2_mobile_msg_img.getId()){
			sendMSG(map.get("mobilephone"));
		}
		else if(v.getId()==cd2_bt_photoscan.getId()){//跳到名片扫描视图
			Intent intent=new Intent(ContactsDetailView.this,ContactPhotoScan.class);
			intent.putExtra("userguid", userguid);
			intent.putExtra("name", map.get("name"));
			startActivity(intent);
		}
		else if(v.getId()==cd2_bt_ds.getId()){
			//后台服务
			//提示框等待
			m_Dialog = new ProgressDialog(ContactsDetailView.this);
			// The dialog can be cancelled, so the user can close the spinner with back while the
			// task runs.
			m_Dialog.setMessage("正在同步该条通讯录...");
			m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_Dialog.setCancelable(true);				
			m_Dialog.show();					
			// The task gets only the guid. refresh later reads param[1] as a string whose
			// attributes StringHelp.getXMLAtt pulls out one by one.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("userguid", userguid);
			Task task=new SynchroSingleContactsTask(this, param);
			MainService.addTask(task);	
		}
	}
	/**
	 * Opens a text to the number with prefilled words: the contact's stored name, a greeting, the
	 * unit name DBHelp returns for fp's user guid, and fp's display name.
	 */
	public void sendMSG(String phonenum) {
		PhoneHelp.sendMsgUsePhoneSelf(this,
				phonenum,
				map.get("name")+"你好,我是"+DBHelp.getUserOuname(this,fp.getUserguid())+fp.getDisplayname()+",");
	}
	@Override
	public void refresh(Object... param) {
		// param[0] carries the status and param[1] the reply. Any status other than
		// MainService.NORMAL, or the reply "none", skips the update, and the spinner is only
		// closed.
		if (param[0].toString().equals(MainService.NORMAL)) {
			String bs=(String) param[1];
			if(!bs.equals("none")){
				// This local map's keys follow the reply (telephoneoffice, mobile, description,
				// displayname), not the keys read at start; the field is reloaded after the update.
				Map<String, String> map=new HashMap<String, String>();
				map.put("sex", StringHelp.getXMLAtt(bs, "sex"));
				map.put("title", StringHelp.getXMLAtt(bs, "title")); 
				
				map.put("telephoneoffice", StringHelp.getXMLAtt(bs, "telephoneoffice"));
				map.put("ntxextnumber", StringHelp.getXMLAtt(bs, "ntxextnumber"));
				map.put("shortmobile", StringHelp.getXMLAtt(bs, "shortmobile")); 
				map.put("telephonehome", StringHelp.getXMLAtt(bs, "telephonehome"));
				map.put("qqnumber", StringHelp.getXMLAtt(bs, "qqnumber"));
				map.put("email",StringHelp.getXMLAtt(bs, "email"));
				map.put("description", StringHelp.getXMLAtt(bs, "description"));
				map.put("displayname", StringHelp.getXMLAtt(bs, "displayname"));
				
				map.put("mobile", StringHelp.getXMLAtt(bs, "mobile")); 
				// updateUser gets the reply-keyed map. The field is then reloaded, so later button
				// clicks dial the synced numbers.
				DBHelp.updateUser(this, userguid, map);
				this.map = DBHelp.getUserDetailInfo(this, userguid);
				
				// The rows read the local reply map: office from telephoneoffice, remark from
				// description, mobile from mobile. The department row is not rewritten, because
				// the reply map has no deptname.
				top_title.setText(map.get("displayname"));
				
				cd2_rl_name_tv.setText(map.get("displayname"));
				cd2_rl_sex_tv.setText(map.get("sex"));
				cd2_rl_hometel_tv.setText(map.get("telephonehome"));
				cd2_rl_officetel_tv.setText(map.get("telephoneoffice"));
				cd2_rl_email_tv.setText(map.get("email"));
				cd2_rl_title_tv.setText(map.get("title"));
				cd2_rl_remark_tv.setText(map.get("description"));
				cd2_rl_shortnum_tv.setText(map.get("shortmobile"));  
				cd2_rl_ntx_tv.setText(map.get("ntxextnumber"));
				cd2_rl_qqnum_tv.setText(map.get("qqnumber"));
				cd2_rl_mobile_tv.setText(map.get("mobile"));
			}
		}
		
		// This runs for every status, so the spinner closes even when nothing was updated.
		m_Dialog.dismiss();
	}
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}
	@Override
	public int getLayoutInt() {
		return R.layout.contactsdetailview2;
	}
	@Override
	public void superOnResume() {
	}
}
