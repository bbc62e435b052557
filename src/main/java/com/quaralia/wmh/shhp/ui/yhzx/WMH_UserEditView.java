/*
 * Lets the logged-in user change the password. checkPassWord validates the three fields, then a
 * confirm dialog calls modifypassword, which sends the login id with the old and new passwords
 * through Task_UserModifyPassword. refreshForNewTask reads the sucess and Description values from
 * the reply. On success it clears the login flag, opens WMH_LoginView and finishes any open
 * WMH_UserDetailView, so the user logs in again with the new password.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.model.UserInfo;
import com.quaralia.wmh.shhp.ui.yhzx.task.Task_UserModifyPassword;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.HashMap;

public class WMH_UserEditView extends SuperView {

	EditText passwordoldEditText,password1EditText,password2EditText;
	Button modifypswButton;
	UserInfo user;
	
	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_modify);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_usereditview;
	}

	@Override
	public void initControls() throws Exception {
		user=(UserInfo)this.getIntent().getSerializableExtra("user");
		this.password1EditText=this.findEdit(R.id.reg_password1);
		this.password2EditText=this.findEdit(R.id.reg_password2);
		this.passwordoldEditText=this.findEdit(R.id.reg_passwordold);
		this.modifypswButton=this.findBtn(R.id.register_btnmodifypsw);
		
		
	}
	@Override
	public void refresh(Object... param) throws Exception {
		
		
	}
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// The reply is handled the same way whatever TaskId arrives, since only one task is
		// started from this screen.
		String bs = (String) param[0];
		String success = StringHelp.getXMLAtt(bs, "sucess");
		String Description = StringHelp.getXMLAtt(bs, "Description");
		// sucess 1 means changed and 0 means a wrong old password. Any other value shows the
		// server's Description, or a generic failure when that is empty.
		if (success.equals("1")) {
			
			DBHelp.setConfigValue(this, "isLogin", "0");
			ToastHelp.showToast(this, "密码修改成功！");
			initData();
			startActivity(new Intent(WMH_UserEditView.this, WMH_LoginView.class));
			// Each WMH_UserDetailView in the list from getAlist is finished, so no detail screen
			// is left showing after the login flag was cleared.
			for (Activity activity : fp.getAlist()) {
				if (activity != null && activity.getClass().equals(WMH_UserDetailView.class)) {
					activity.finish();
				}
			}
			this.finish();
		}else if (success.equals("0")) {
			ToastHelp.showToast(this, "原密码错误！");
		}else {
			if (!TextUtils.isEmpty(Description)) {
				ToastHelp.showToast(this, Description);
			}else {
				ToastHelp.showToast(this, "密码修改失败！");
			}
		}
		
	}
	private void initData(){
		// Only the two new-password fields are cleared; the old-password field keeps its text.
		this.password1EditText.setText("");
		this.password2EditText.setText("");
	}
	@Override
	public void superOnClick(View v) {
		if (v==this.modifypswButton) {
			if (this.checkPassWord()) {
				// The request is sent only after the user confirms in the alert.
				AlertHelp.ShowAlert(WMH_UserEditView.this, "确定修改吗？", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WMH_UserEditView.this.modifypassword();
					}
				});
			}
		}
		super.superOnClick(v);
	}
	private void modifypassword(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The login id is the value the login dialog passed to setLoginid; the confirmation field
		// is never sent.
		param.put("loginid", this.fp.getLoginid());
		param.put("passwordold", this.passwordoldEditText.getText().toString().trim());
		param.put("passwordnew", this.password1EditText.getText().toString().trim());
		new Task_UserModifyPassword(this, 2, param, null, NewTask.ProgressTop);
	}
	private boolean checkPassWord(){
		boolean isValid = false;
		String passwordold=passwordoldEditText.getText().toString().trim();
		String passwordNew = password1EditText.getText().toString().trim();
		String password2=password2EditText.getText().toString().trim();
		
		// Checks run in order and stop at the first failure. A length of 5 or less is rejected, so
		// 12345 fails and 123456 passes. A new password equal to the old one, or a confirmation
		// that differs, only shows a toast.
		if (TextUtils.isEmpty(passwordold)) {
			this.passwordoldEditText.setError("原密码不能为空！");
			this.passwordoldEditText.setFocusable(true);
		} else if (passwordold.length()<=5) {
			this.passwordoldEditText.setError(getString(R.string.register_error_length6));
			this.passwordoldEditText.setFocusable(true);
		} else if (TextUtils.isEmpty(passwordNew)) {
			this.password1EditText.setError("新密码不能为空！");
			this.password1EditText.setFocusable(true);
		} else if (passwordNew.length()<=5) {
			this.password1EditText.setError(getString(R.string.register_error_length6));
			this.password1EditText.setFocusable(true);
		} else if (passwordold.equals(passwordNew)) {
			ToastHelp.showToast(this, "新密码与原密码一样，不需要修改！");
		} else if (!passwordNew.equals(password2)) {
			ToastHelp.showToast(this, "两次密码输入的不一致，请检查！");
		} else {
			isValid = true;
		}
		return isValid;
	}
}
