/*
 * Shows the inbox as a paged list with a "more" footer. initControls queues a GetMailListTask for
 * page 1 on MainService, and refresh takes the result, reads the total count and the mail XML, and
 * adds the parsed mails to alllist, which MyAdapter renders. A footer tap raises pagenum and
 * requests the next page. The search dialog replaces the four filter fields and restarts at page
 * 1. Opening a mail starts MailDetailView for a result, and a RESULT_OK reply marks that mail as
 * read in the list.
 */
package com.quaralia.wmh.ui.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetMailListTask;
import com.quaralia.wmh.model.MailList;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.PropertiesHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailBoxReceiveView extends SuperView{  
	private ListView lv;
	private MyAdapter adapter = new MyAdapter();
	private LinearLayout foot;
	private int shownum = 20;//每页显示数量
	private int pagenum = 1;//当前页码
	/**
	 * Total count read from the allnum attribute of every successful response.
	 */
	private int allmailnums;//总邮件数量
	/**
	 * Search filters sent with every page request; they stay the same across pages until the
	 * search dialog changes them.
	 */
	private String sjFrom = "";
	private String sjTo = "";
	private String bt = "";
	private String sjr = "";
	/**
	 * Mails from all loaded pages in order; MyAdapter reads it directly, and its size is also the
	 * list position of the footer.
	 */
	private List<MailList> alllist = new ArrayList<MailList>();
  
    @Override  
    public int getLayoutInt() {  
       return R.layout.layout_mailstyle;
    }  
  
    @SuppressLint("InlinedApi")
	@Override  
    public void initControls() {  
    	lv = (ListView) findViewById(R.id.lv_mailstyle);
    	lv.setOnItemClickListener(this);
    	lv.setOnScrollListener(this);
    	
    	// The constant is compared first, so a missing property hides the search button instead of
    	// throwing.
    	if("1".equals(PropertiesHelp.getProperty(this, "FileAttachSearch"))){
    		top_right_bt.setText("查找");
    		top_right_bt.setVisibility(View.VISIBLE);
    		top_right_bt.setOnClickListener(this);
    	}else{
    		top_right_bt.setVisibility(View.INVISIBLE);
    	}
    	// The footer is added before setAdapter because older Android versions reject
    	// addFooterView once an adapter is set.
    	addFoot();
    	lv.setAdapter(adapter);
    	getData(pagenum,shownum);
    	
    	// The list stays hidden until refresh receives a NORMAL result and makes it visible.
    	lv.setVisibility(View.INVISIBLE);
    }  
  
    /**
     * Builds the centered "more" text as a footer; it sits at position alllist.size(), which
     * superOnItemClick uses to tell a load-more tap from a mail tap.
     */
    public void addFoot(){
    	TextView load_bt = new TextView(this);
    	load_bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        load_bt.setText("更多...");
        load_bt.setGravity(Gravity.CENTER);
        foot = new LinearLayout(this);
        foot.addView(load_bt,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        foot.setGravity(Gravity.CENTER);
        lv.addFooterView(foot);
        this.registerForContextMenu(lv);
    }
    
    /**
     * The parameters shadow the fields of the same names; every call also sends the current
     * filters, and the progress bar shown here is hidden again in refresh whatever the result.
     */
    public void getData(int pagenum,int shownum) {
    	top_pb.setVisibility(View.VISIBLE);
    	HashMap<String, Object> param = new HashMap<String, Object>();
    	param.put("pagenum", pagenum);
    	param.put("shownum", shownum);
    	param.put("sjfrom", sjFrom);
    	param.put("sjto", sjTo);
    	param.put("bt", bt);
    	param.put("sjr", sjr);
    	Task task = new GetMailListTask(this, param);
    	MainService.addTask(task);
    }
  
    @Override
    public void superOnResume() {
    }
    
    @Override  
    public String setTitle() {  
        return getString(R.string.sjx);  
    }  
  
    @Override  
    public void refresh(Object... param) {  
    	// Expects param[0] to be the status and param[1] the response text.
    	top_pb.setVisibility(View.INVISIBLE);
    	if(param[0].toString().equals(MainService.NORMAL)){
    		lv.setVisibility(View.VISIBLE);
    		String bs = param[1].toString();
    		allmailnums = Integer.parseInt(StringHelp.getXMLAtt(bs, "allnum"));
    		// The getmails content is wrapped in a root element so XmlAnalysis receives a single
    		// XML document.
    		String content = "<root>"+StringHelp.getXMLAtt(bs, "getmails")+"</root>";
    		List<MailList> maillist = GetMailListTask.XmlAnalysis(content);
    		// An empty page still reaches notifyDataSetChanged below; the toast only tells the
    		// user that no more mails came back.
    		if(maillist.size() == 0){
    			ToastHelp.showToastCommon(this, "数据加载完毕");
    		}
    		// Page 1 replaces the list, for example after a new search; later pages append, so 40
    		// loaded mails plus a page of 20 gives 60 rows.
    		if(pagenum==1){
    			alllist.clear();
    		}
    		for(MailList m:maillist){
    			alllist.add(m);
    		}
    		adapter.notifyDataSetChanged();
    	}else if(pagenum > 1){
    		// The requested page did not load, so the next footer tap asks for it again.
    		pagenum --;
    	}
    }  
  
    
    @Override  
    public void superOnItemClick(AdapterView<?> parent,View view, int position, long id) {  
    	// With 20 mails loaded the footer is at position 20, so that tap asks for the next page;
    	// pagenum is raised first and refresh lowers it again if the load fails.
    	if (position == alllist.size()) {
			pagenum ++;
			getData(pagenum, shownum);
		}else{
			Intent it = new Intent(this,MailDetailView.class);
			it.putExtra("pagetitle", "邮件详情");
			it.putExtra("mailtitle", alllist.get(position).title);
			it.putExtra("mailguid", alllist.get(position).guid);
			it.putExtra("mailsender",alllist.get(position).msgFrom);
			it.putExtra("mailtime", alllist.get(position).time);
			it.putExtra("hasattach", alllist.get(position).attachment);
			it.putExtra("intenttype", "sjx");
			// The static pagetype on MailDetailView is set before each launch.
			MailDetailView.pagetype = 0;
			// Status "0" is the state drawn with the unread icon; opening such a mail clears the
			// mail notification.
			if(alllist.get(position).status.equals("0")){
				NotificationManager manager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
				manager.cancel(MainService.MAIL_NOTIFICATION_FLAG);
			}
			// Request code 1001 is matched in SuperOnActivityResult to mark the mail read.
			startActivityForResult(it,1001);
		}
    }  
    
    @Override
	public void superOnClick(View v) {
    	if(v == top_right_bt){
    		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mailsearchlayout, null);
    		final EditText etSjFrom = (EditText) ll.findViewById(R.id.etSjFrom);
    		final EditText etSjTo = (EditText) ll.findViewById(R.id.etSjTo);
    		final EditText etTitle = (EditText) ll.findViewById(R.id.etTitle);
    		final EditText etSjr = (EditText) ll.findViewById(R.id.etSjr);
    		
    		// The dialog opens with the filters of the last search so they can be edited.
    		etSjFrom.setText(sjFrom);
    		etSjTo.setText(sjTo);
    		etTitle.setText(bt);
    		etSjr.setText(sjr);
    		
    		etSjFrom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					AlertHelp.showDatePickDialogWithCancel(MailBoxReceiveView.this, new DatePickerDialog.OnDateSetListener() {
	    				@Override
	    				public void onDateSet(DatePicker datePicker, int year,int month, int day) {
	    					// DatePickerDialog months count from zero, hence month + 1.
	    					etSjFrom.setText(new StringBuilder().append(year).append("-")
	    							.append(DateHelp.switchDay(month + 1)).append("-")
	    							.append(DateHelp.switchDay(day)).toString());
	    				}
	    			},null);
				}
    		});
    		
    		etSjTo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertHelp.showDatePickDialog(MailBoxReceiveView.this, new DatePickerDialog.OnDateSetListener() {
	    				@Override
	    				public void onDateSet(DatePicker datePicker, int year,int month, int day) {
	    					etSjTo.setText(new StringBuilder().append(year).append("-")
	    							.append(DateHelp.switchDay(month + 1)).append("-")
	    							.append(DateHelp.switchDay(day)).toString());
	    				}
	    			},null);
				}
    		});
    		
    		
    		new AlertDialog.Builder(this).setIcon(R.drawable.epoint2).setTitle("收件箱搜索").setView(ll).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sjFrom = etSjFrom.getText().toString();
					sjTo = etSjTo.getText().toString();
					bt = etTitle.getText().toString();
					sjr = etSjr.getText().toString();
					// Going back to page 1 makes refresh clear the old results rather than add the
					// filtered ones after them.
					pagenum = 1;
					getData(pagenum, shownum);
				}
			}).setNegativeButton("取消", null).create().show();
    	}
	}

    /**
     * Only a RESULT_OK reply to request 1001 changes anything; every entry whose guid matches the
     * returned mailguid gets status "1", so its row shows the opened icon after the adapter
     * refresh.
     */
    @Override
	public void SuperOnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				String openmailguid = data.getStringExtra("mailguid");
				for(int i=0;i<alllist.size();i++){
					if (alllist.get(i).guid.equals(openmailguid)) {
						MailList ml = alllist.get(i);
						ml.status = "1";
						alllist.set(i, ml);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
			break;
		}
	}
    
	@Override
	public void refreshForNewTask(int TaskId, Object... param)
			throws Exception {
		
	}  
    
    /**
     * Counts only alllist; the footer is added by the ListView itself. getItem and getItemId are
     * not used for clicks, which go through superOnItemClick by position.
     */
    class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return alllist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row layout is inflated once and its child views cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MailBoxReceiveView.this).inflate(R.layout.epointxmlist, null);
				holder.ml_mailimg = (ImageView) convertView.findViewById(R.id.ml_mailimg);
				holder.ml_attach = (ImageView) convertView.findViewById(R.id.ml_attach);
				holder.ml_mailtitle = (TextView) convertView.findViewById(R.id.ml_mailtitle);
				holder.ml_sandt = (TextView) convertView.findViewById(R.id.ml_sandt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String sender = alllist.get(position).msgFrom;
			String time = alllist.get(position).time;
			// Sender in red and time in the color from getYGColor, separated by two non-breaking
			// spaces in one HTML string.
			Spanned h = Html.fromHtml("<font color=red>"+sender+"</font>&nbsp;&nbsp;<font color="+getYGColor()+">"+time+"</font>");
			holder.ml_sandt.setText(h);
			
			holder.ml_mailtitle.setText(alllist.get(position).title);
			setTextViewFontColor(holder.ml_mailtitle);
			
			if(alllist.get(position).status.equals("0")){
				holder.ml_mailimg.setBackgroundResource(R.drawable.view_folder_unread);
			}else{
				holder.ml_mailimg.setBackgroundResource(R.drawable.mailopen2);
			}
			
			// Both branches set the attachment icon's visibility, because a recycled row would
			// otherwise keep the icon from the mail it last showed.
			if(alllist.get(position).attachment.equals("1")){
				holder.ml_attach.setVisibility(View.VISIBLE);
				holder.ml_attach.setBackgroundResource(R.drawable.mailattach2);
			}else{
				holder.ml_attach.setVisibility(View.GONE);
			}
			
			return convertView;
		}
    	
    }
    
    /**
     * Holds the four child views of one row, looked up once when the row is inflated.
     */
    public class ViewHolder{
		public ImageView ml_mailimg;
		public ImageView ml_attach;
		public TextView ml_mailtitle;
		public TextView ml_sandt;
	}
    
}
