/*
 * Collects a login name and password, sends them through Task_GetIsLogin, and on a successful
 * reply saves the user's session data with DBHelp before closing. login validates the input with
 * checkData and starts the task with id 1. refreshForNewTask case 1 reads the reply string and
 * decides failure or success by substring. On success it parses the User element into UserModel
 * objects and writes the config keys. When WMHConfig.ischeckNetWork is set, onResume may first
 * warn about a missing network.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.UserModel;
import com.quaralia.wmh.shhp.ui.yhzx.task.Task_GetIsLogin;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Login dialog. On a successful reply it stores the login state, login id (also in fp), processed
 * password, email, display name and the reply (USERDETAIL) in config, then closes.
 */
public class WMH_Login_dialogView extends SuperView {

	private EditText name;
	private EditText password;

	private TextView usernameTextView,passwordTextView;
	private Button loginButton;
	/**
	 * Filled from the parsed User entries in refreshForNewTask, then written to config.
	 */
	private String displayname,email;
	private List<UserModel> userLists;
	private int id;
	@Override
	public void superOnClick(View v) {
		// Every click, handled or not, is passed on to the superclass handler afterwards, so
		// base-class behavior still runs after a login attempt or close.
		if (v==loginButton) {
			login();
		}else if (v==btn_close) {
			this.finish();
		}
		super.superOnClick(v);
	}
	private ImageButton btn_close;

	private void login() {
		if (checkData()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name.getText().toString().trim());
			map.put("password", password.getText().toString().trim());
			// Task id 1 ties this request to case 1 of refreshForNewTask. The name and password
			// values are the same trimmed text that checkData just checked.
			new Task_GetIsLogin(this, 1, map, null, NewTask.ProgressMiddle);
		}
	}

	// 验证数据
	private boolean checkData() {
		boolean isValid = false;
		// Checks stop at the first empty field, so only one error shows at a time and the name is
		// checked before the password. Trimming makes a whitespace-only entry count as empty.
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			name.setError("帐号不为空！");
			name.setFocusable(true);
		} else if (TextUtils.isEmpty(password.getText().toString().trim())) {
			password.setError("密码不为空！");
			password.setFocusable(true);
		} else {
			isValid = true;
		}
		return isValid;

	}

	@Override
	public void initControls() throws Exception {
		this.usernameTextView=(TextView)this.findViewById(R.id.logintextview);
		this.passwordTextView=(TextView)this.findViewById(R.id.passwordtextview);
		this.btn_close=(ImageButton)this.findViewById(R.id.login_close_button);
		this.btn_close.setOnClickListener(this);
		
		this.name=(EditText)this.findViewById(R.id.et_name2);
		this.password=(EditText)this.findViewById(R.id.et_password2);
		// topmenu is hidden, so the dialog shows no top bar.
		topmenu.setVisibility(View.INVISIBLE);
		this.loginButton=(Button)this.findViewById(R.id.login_btn);
		this.loginButton.setOnClickListener(this);
	}
	@Override
	public void superOnResume() {
		super.superOnResume();
	}

	@Override
	public void refresh(Object... param) throws Exception {
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// The literal reply nolocal means no cached reply was available; it is tested before
			// any other marker.
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				final String bs = param[0].toString();
				// Failure is tested first, so a reply containing both flase and sucess is treated
				// as a failure.
				if (bs.contains("flase")) {
					ToastHelp.showAndroidToastWorning(this, "登录失败!");
				} else if (bs.contains("sucess")) {
					ToastHelp.showToast(this, "登录成功!");
					// If the reply has sucess but no UserName, only the success toast appears;
					// nothing is stored and the dialog stays open.
					if (bs.contains("UserName")) {
						userLists=XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(bs, "User"), UserModel.class);
	                    // Each entry overwrites the previous values, so with two User entries the
	                    // second one's name and email win. With no entries the fields keep
	                    // whatever they held before.
	                    for (int i = 0; i < userLists.size(); i++) {
	                    	this.displayname =userLists.get(i).UserName;
	                    	this.email=userLists.get(i).Email;
						}
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "isLogin", "1");
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "loginid", this.name.getText().toString().trim());
						// The stored password is the result of MDUtil.authPassword on the trimmed
						// input, not the raw text.
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "password", MDUtil.authPassword(this.password.getText().toString().trim()));
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "email", this.email);
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "displayname", this.displayname);
						// The full reply is kept under USERDETAIL, which WMH_UserDetailView parses
						// again while the isLogin flag is 1.
						DBHelp.setConfigValue(WMH_Login_dialogView.this, "USERDETAIL", bs);
						fp.setLoginid(this.name.getText().toString().trim());
						this.finish();
					}
				} else {
					ToastHelp.showAndroidToastWorning(this, "登录失败！");
					Log.i("andli", bs);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String setTitle() {
		return "用户登录";
	}

	@Override
	protected void onResume() {
		// When network checking is on and no connection is found, a dialog offers to open the
		// wireless settings, and its cancel button only dismisses it. The dialog is shown before
		// super.onResume runs.
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent wifiSettingsIntent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(wifiSettingsIntent);
								sv.dismiss();
							}
						}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消",
						null).show();

			}
		}
		super.onResume();
		// A color of 0 is fully transparent, so the frame gets no background of its own.
		mainFrame.setBackgroundColor(0);
	}

	@Override
	public int getLayoutInt() {
		return R.layout.login_dialog;
	}
}
