/*
 * Form screen for publishing a notice. initControls styles the labels, fills the type spinner with
 * three fixed labels, fills the department spinner with a personal-name entry followed by the
 * user's department name, and presets today's date and a default column. superOnClick either opens
 * a date picker or, once both required fields pass their blank checks, shows a wait dialog and
 * queues an InfoPubTask. refresh then reports the outcome, closes the screen on success and
 * dismisses the wait dialog.
 */
package com.quaralia.wmh.ui.infopub;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.ControlsHelp;
import com.quaralia.wmh.tools.DateHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.Date;
import java.util.HashMap;

/**
* @信息发布界面
*/
public class InformationPubView extends SuperView{
	private TextView title_tv,content_tv,lanmu_tv,dept_tv,leixing_tv,infoDate_tv;
	
	
	private EditText etXxbt,etNr,    etXxrq,etFzlm;
	private Button btQrtj,btXxrq;
	private Spinner spXxlx,spFbbm;
	/**
	 * The chosen label itself, not its index, is sent as infotype.
	 */
	private String[] xxlx={"新闻类型","链接类型","文档类型"};

	@Override
	public void initControls() throws Exception {
		title_tv=(TextView) findViewById(R.id.title_tv);
		content_tv=(TextView) findViewById(R.id.content_tv);
		lanmu_tv=(TextView) findViewById(R.id.lanmu_tv);
		dept_tv=(TextView) findViewById(R.id.dept_tv);
		leixing_tv=(TextView) findViewById(R.id.leixing_tv);
		infoDate_tv=(TextView) findViewById(R.id.tvXxrq);
		title_tv.setTextSize(16);
		content_tv.setTextSize(16);
		lanmu_tv.setTextSize(16);
		dept_tv.setTextSize(16);
		leixing_tv.setTextSize(16);
		infoDate_tv.setTextSize(16);
		setTextViewFontColor(title_tv);
		setTextViewFontColor(content_tv);
		setTextViewFontColor(lanmu_tv);
		setTextViewFontColor(dept_tv);
		setTextViewFontColor(leixing_tv);
		setTextViewFontColor(infoDate_tv);
		etXxbt=(EditText) findViewById(R.id.etXxbt);
		etNr=(EditText) findViewById(R.id.etNr);
		etFzlm=(EditText) findViewById(R.id.etFzlm);
		
		btQrtj=(Button) findViewById(R.id.btQrtj);
		btQrtj.setOnClickListener(this);
		
		etXxrq=(EditText) findViewById(R.id.etXxrq);
		btXxrq=(Button) findViewById(R.id.btXxrq);
		btXxrq.setOnClickListener(this);
		
		spXxlx=(Spinner) findViewById(R.id.spXxlx);
		spFbbm=(Spinner) findViewById(R.id.spFbbm);
		
		ArrayAdapter<String> xxlxadapter=ControlsHelp.getSPAdapter(this);
		for(String item:xxlx){
			xxlxadapter.add(item);
		}
		spXxlx.setAdapter(xxlxadapter);
		
		ArrayAdapter<String> fbbmadapter=ControlsHelp.getSPAdapter(this);
		// This entry must stay at index 0, because superOnClick marks a submission as personal
		// only when position 0 is selected.
		fbbmadapter.add("个人名义发布");
		String ouname=DBHelp.getUserOuname(this, fp.getUserguid());
		fbbmadapter.add(ouname);
		spFbbm.setAdapter(fbbmadapter);
		
		// Defaults to today's date in yyyy-MM-dd form, the same shape the date picker writes back.
		etXxrq.setText(DateHelp.convertDate(new Date(), "yyyy-MM-dd"));
		etFzlm.setText("公告栏");
		
	}
	
	@Override
	public void superOnClick(View v) {
		if(v==btXxrq){
			AlertHelp.showDatePickDialog(this, new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					// monthOfYear from the picker is zero-based, so picking the third month
					// delivers 2 and the +1 turns it into 3.
					etXxrq.setText(year+"-"+DateHelp.switchDay(monthOfYear+1)+"-"+DateHelp.switchDay(dayOfMonth));
				}
			}, "日期选择");
		}else if(v==btQrtj){
			// Submission goes ahead only when both checks return false, and the title is checked
			// before the content.
			if(!ControlsHelp.Check_EditText_Blank_Warning(etXxbt,"请输入信息标题！")){
				if(!ControlsHelp.Check_EditText_Blank_Warning(etNr, "请填写信息内容！")){
					// The wait dialog stays up until refresh dismisses it.
					showDialog_wait("正在提交...");
					HashMap<String, Object> param=new HashMap<String,Object>();
					param.put("title", etXxbt.getText().toString());
					param.put("content", etNr.getText().toString());
					param.put("infodate", etXxrq.getText().toString());
					param.put("infotype", spXxlx.getSelectedItem().toString());
					// This is true for index 0, the personal-name entry; InfoPubTask then sends an
					// empty department guid instead of the looked-up one.
					param.put("personal", spFbbm.getSelectedItemPosition() == 0);
					Task task=new InfoPubTask(this, param);
					MainService.addTask(task);
				}
			}
		}
	}
	
	@Override
	public void refresh(Object... param) {
		// Only a NORMAL status is examined further. param[1] must then contain the literal result
		// tag, which is matched as a substring rather than parsed.
		if(param[0].toString().equals(MainService.NORMAL)){
			if(param[1].toString().contains("<result>success</result>")){
				ToastHelp.showToast(this, "信息发布成功");
				finish();
			}else{
				ToastHelp.showToast(this, "提交失败");
			}
		}
		// This line is reached after both outcomes and also for a non-NORMAL status, which shows
		// no toast.
		m_Dialog.dismiss();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.infopubview;
	}

	@Override
	public String setTitle() {
		return "信息发布";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}

}
