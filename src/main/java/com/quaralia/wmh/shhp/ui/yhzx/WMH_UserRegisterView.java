/*
 * Registers a new account. checkData validates the form and copies the trimmed values into fields,
 * then register sends them with the address through Task_UserRegister as task 1. A separate button
 * asks Task_GetYanZhengNo, as task 2, to send a verification code for the entered phone.
 * refreshForNewTask handles both replies by TaskId. A successful registration stores the name,
 * email and address in config, clears the form and closes the screen.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.ui.yhzx.task.Task_GetYanZhengNo;
import com.quaralia.wmh.shhp.ui.yhzx.task.Task_UserRegister;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WMH_UserRegisterView extends SuperView {

	EditText loginidEditText,usernameEditText,password1EditText,password2EditText,phoneEditText,emailEditText,addressEditText,yanzhengmaEditText;
	
	Button regisButton,yzmButton;
	
	/**
	 * The first four are set by checkData and read by register and the task 1 reply, so checkData
	 * must run first. yanzhengma holds the code from the task 2 reply.
	 */
	String loginid,username,password1,email,phone,yanzhengma;
	
	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_register);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_userregisterview;
	}
	@Override
	public void initControls() throws Exception {
		this.loginidEditText=this.findEdit(R.id.reg_loginname);
		this.usernameEditText=this.findEdit(R.id.reg_name);
		this.password1EditText=this.findEdit(R.id.reg_password1);
		this.password2EditText=this.findEdit(R.id.reg_password2);
		this.phoneEditText=this.findEdit(R.id.reg_mobile);
		this.emailEditText=this.findEdit(R.id.reg_email);
		this.yanzhengmaEditText=this.findEdit(R.id.yanzhengma);
		this.addressEditText=this.findEdit(R.id.reg_address);
		
		this.regisButton=this.findBtn(R.id.register_btn);
		this.yzmButton=this.findBtn(R.id.yzmbutton);
		
		this.yzmButton.setOnClickListener(this);
	}
	
	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			String bs = (String) param[0];

			// sucess 1 means a new account, 0 means the login name is taken, and any other value
			// gives a generic failure.
			String sucess = StringHelp.getXMLAtt(bs, "sucess");
			if (sucess.equals("1")) {
				ToastHelp.showToast(this, "注册成功！");
				// username comes from the last checkData call, while the email and address are
				// read untrimmed from their fields.
				DBHelp.setConfigValue(this, "displayname", username);
				DBHelp.setConfigValue(this, "email", emailEditText.getText().toString());
				DBHelp.setConfigValue(this, "address", addressEditText.getText().toString());
				initData();
				finish();
			} else if (sucess.equals("0")) {
				ToastHelp.showToast(this, "该用户已存在,请修改登录名！");
			} else {
				ToastHelp.showToast(this, "注册失败！");
			}
			break;
		case 2:
			String  bs1= (String) param[0];
			// A reply without RanCode counts as failed and leaves yanzhengma unchanged.
			if (bs1.contains("RanCode")) {
				yanzhengma=StringHelp.getXMLAtt(bs1, "RanCode");
				ToastHelp.showToast(this, "请求成功，注意查收短信,填入验证码，进行手机验证！");
			}else {
				ToastHelp.showToast(this, "请求失败！");
			}
			break;
		default:
			break;
		}
	}

	private void initData(){
		// The address and code fields are not cleared here.
		usernameEditText.setText("");
		loginidEditText.setText("");
		password1EditText.setText("");
		password2EditText.setText("");
		emailEditText.setText("");
		phoneEditText.setText("");
	}
	@Override
	public void superOnClick(View v) {
		if (v==this.regisButton) {
			if (this.checkData()) {
				this.register();
			}
		} else if (v==this.yzmButton) {
			// Asks the server to text a code to the phone number; case 2 handles the reply.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("username", usernameEditText.getText().toString().trim());
			param.put("phone", phoneEditText.getText().toString().trim());
			new Task_GetYanZhengNo(this, 2, param, null, NewTask.ProgressTop);
		}
		
		super.superOnClick(v);
	}
	private void register(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// loginid, username, password1 and email are the trimmed values captured by checkData. The
		// address is read again, untrimmed, at send time.
		param.put("loginid", loginid);
		param.put("username", username);
		param.put("password", password1);
		param.put("email", email);
		param.put("address", addressEditText.getText().toString());
		new Task_UserRegister(this, 1, param, null,NewTask.ProgressTop);
	}
	private boolean checkData(){
		boolean isValid = false;
		this.loginid = loginidEditText.getText().toString().trim();
		this.username = usernameEditText.getText().toString().trim();
		this.password1 = password1EditText.getText().toString().trim();
		this.email = emailEditText.getText().toString().trim();
		String password2=password2EditText.getText().toString().trim();
		// Checks run top to bottom and stop at the first failure: login id, name, address,
		// password, confirmation, then email.
		if (TextUtils.isEmpty(this.loginid)) {
			this.loginidEditText.setError(getString(R.string.register_loginname).replace("*", "")+"不为空！");
			this.loginidEditText.setFocusable(true);
		} else if (!this.loginid.substring(0, 1).matches("^[a-zA-Z]*")){
			this.loginidEditText.setError(getString(R.string.register_error_loginid));
			this.loginidEditText.setFocusable(true);
		} else if (this.loginid.length()<=3) {
			this.loginidEditText.setError(getString(R.string.register_error_length4));
			this.loginidEditText.setFocusable(true);
		} else if (TextUtils.isEmpty(this.username)) {
			this.usernameEditText.setError(getString(R.string.register_name).replace("*", "")+"不为空！");
			this.usernameEditText.setFocusable(true);
		} else if (TextUtils.isEmpty(this.addressEditText.getText().toString().trim())) {
			this.addressEditText.setError("地址不为空！");
			this.addressEditText.setFocusable(true);
		} else if (TextUtils.isEmpty(this.password1)) {
			this.password1EditText.setError(getString(R.string.register_password).replace("*", "")+"不为空！");
			this.password1EditText.setFocusable(true);
		} else if (this.password1.length()<=5) {
			this.password1EditText.setError(getString(R.string.register_error_length6));
			this.password1EditText.setFocusable(true);
		} else if (!this.password1.equals(password2)) {
			ToastHelp.showToast(this, "两次密码输入的不一致，请检查！");
		} else if (TextUtils.isEmpty(this.email)) {
			this.emailEditText.setError(getString(R.string.register_mail).replace("*", "")+"不为空！");
			this.emailEditText.setFocusable(true);
		} else {
			if (!TextUtils.isEmpty(email)) {
				// 邮箱格式校验
				String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
				Pattern pattern=Pattern.compile (regex);
				Matcher matcher=pattern.matcher (email);
				boolean b=matcher.matches();
				
				if (!b) {
					this.emailEditText.setError("邮箱格式不正确！");
					this.emailEditText.setFocusable(true);
					// Returning here keeps isValid false, so an email that fails the pattern
					// blocks registration.
					return isValid;
				}
			}
			
			isValid = true;
		}
		return isValid;
	}
	/**
	 * 判断邮箱地址是否正确
	 * 
	 * @param email
	 * @return 正确返回true，错误返回false
	 */
	public static boolean isEmail(String email) {
		// Pattern.CASE_INSENSITIVE忽略大小写
		Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	/**
	 * 判断手机号码是否正确
	 * 
	 * @param cellphone
	 * @return 正确返回true，错误返回false
	 */
	public static boolean isCellphone(String cellphone) {
		// Exactly 11 digits starting with 1 are accepted, since matches checks the whole string; a
		// 10-digit number or one with a leading plus sign fails.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(cellphone);
		return m.matches();
	}
	@Override
	public void superOnResume() {
		super.superOnResume();
	}
}
