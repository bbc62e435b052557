/*
 * Collects a feedback form of name, phone and content and submits it as task 1 through
 * Task_AddUserFk. refreshForNewTask then shows the outcome, clearing the fields on success so the
 * form can be filled again.
 */
package com.quaralia.wmh.shhp.ui.setting;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.task.Task_AddUserFk;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.HashMap;
import java.util.Map;

//用户反馈
public class WMH_UserRequest extends SuperView{
	private EditText name,phone,content;
	private Button ok,cancel;

	@Override
	public void initControls() throws Exception {
		name=findEdit(R.id.user_name);
		phone=findEdit(R.id.user_phone);
		content=findEdit(R.id.uesr_content);
		ok=findBtn(R.id.user_btn_ok);
		ok.setOnClickListener(this);
		cancel=findBtn(R.id.user_btn_cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_user_request;
	}

	@Override
	public void superOnClick(View v) {
		if(v==ok){			
			addUserFk();
		}else if(v==cancel){
			finish();
		}
		super.superOnClick(v);
	}

	@Override
	public String setTitle() {
		return getString(R.string.wmh_title_user_requeset);
	}
	
	/**
	 * Called only after a successful submit.
	 */
	private void initData(){
		name.setText("");
		phone.setText("");
		content.setText("");
	}
	//提交意见。
	private void addUserFk(){
		// Each value is trimmed before sending; an empty field is sent as an empty string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name.getText().toString().trim());
		map.put("phone", phone.getText().toString().trim());
		map.put("content", content.getText().toString().trim());
		// No progress message text is passed; the reply comes back with task id 1.
		new Task_AddUserFk(WMH_UserRequest.this, 1, map, null, NewTask.ProgressMiddle);		
	}

	@Deprecated
	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param)
			throws Exception {
		switch (TaskId)
		{
		case 1:		
			// "nolocal" means no cached reply exists.
			if(param[0].toString().equals("nolocal")){
				ToastHelp.showAndroidToastWorning(WMH_UserRequest.this, "本地无此缓存!请联网获取!");
			}else
			{			
				String bs = param[0].toString();
				// Success is detected by the substring "sucess" anywhere in the reply; any other
				// reply shows its Description attribute and is logged raw.
				if (bs.contains("sucess")){
					ToastHelp.showToast(WMH_UserRequest.this,"提交成功!");
					initData();
				}else
				{
					ToastHelp.showAndroidToastWorning(WMH_UserRequest.this, StringHelp.getXMLAtt(bs, "Description"));
					Log.i("andli", bs);
				}
					
			}
			break;
		}
	}
	
	

}
