/*
 * Signs a user in. superOnClick routes the login button to login and the register button to the
 * registration screen; login checks that both fields are filled, then starts Task_GetIsLogin with
 * task id 1 and the trimmed name and password. The reply returns in refreshForNewTask, which on
 * success with user data saves the account details through DBHelp, sets the login id on fp, and
 * opens the main or user-detail view according to the ID extra this screen was started with, then
 * finishes.
 */
package com.quaralia.wmh.shhp.ui.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.UserModel;
import com.quaralia.wmh.shhp.ui.WMH_MainView;
import com.quaralia.wmh.shhp.ui.yhzx.task.Task_GetIsLogin;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;
import java.util.List;

public class WMH_LoginView extends SuperView {
	private TextView usernameTextView, passwordTextView, infoTextView;
	private EditText name, password;
	private Button loginButton, registerButton;
	private List<UserModel> userLists;
	private String displayname, email;
	/**
	 * Taken from the "ID" extra; stays 0 without extras, which sends a successful login to the
	 * user-detail branch.
	 */
	private int id;// 1：首页 2：我的

	@Override
	public void superOnClick(View v) {
		if (v == loginButton) {
			login();
		} else if (v == registerButton) {
			register();
		}
		super.superOnClick(v);
	}

	private void register() {
		Intent registeIntent = new Intent(this, WMH_UserRegisterView.class);
		startActivity(registeIntent);
	}

	private void login() {
		if (checkData()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name.getText().toString().trim());
			map.put("password", password.getText().toString().trim());
			new Task_GetIsLogin(this, 1, map, null, NewTask.ProgressMiddle);
		}
	}

	/**
	 * The name is checked first, so only one error shows at a time; both checks use trimmed text,
	 * so whitespace-only input counts as empty.
	 */
	private boolean checkData() {
		boolean valid = false;
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			name.setError("帐号不为空！");
			name.setFocusable(true);
		} else if (TextUtils.isEmpty(password.getText().toString().trim())) {
			password.setError("密码不为空！");
			password.setFocusable(true);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void initControls() throws Exception {
		usernameTextView = (TextView) findViewById(R.id.logintextview);
		passwordTextView = (TextView) findViewById(R.id.passwordtextview);
		infoTextView = (TextView) findViewById(R.id.shhp_info);
		infoTextView.setLineSpacing(8, 1.0f);

		name = (EditText) findViewById(R.id.loginname);
		// Each field's label is recoloured on focus change to show which field is active.
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 此处为得到焦点时的处理内容
					usernameTextView.setTextColor(getResources().getColor(
							R.color.shhp_login_text));
				} else {// 此处为失去焦点时的处理内容
					usernameTextView.setTextColor(getResources().getColor(
							R.color.grey));
				}

			}
		});
		password = (EditText) findViewById(R.id.loginps);
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 此处为得到焦点时的处理内容
					passwordTextView.setTextColor(getResources().getColor(
							R.color.shhp_login_text));
				} else {// 此处为失去焦点时的处理内容
					passwordTextView.setTextColor(getResources().getColor(
							R.color.grey));
				}

			}
		});

		loginButton = (Button) findViewById(R.id.loginbtn);
		loginButton.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.registerbtn);
		registerButton.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("ID");
		}
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		switch (TaskId) {
		case 1:
			// "nolocal" marks a missing local cache. Otherwise the reply is matched by substring
			// in order: containing "flase" is a failure, containing "sucess" is success, and
			// anything else is logged and reported as a failure.
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("flase")) {
					ToastHelp.showAndroidToastWorning(this, "登录失败!");
				} else if (bs.contains("sucess")) {
					ToastHelp.showToast(this, "登录成功!");
					// A success reply without "UserName" only shows the toast; nothing is saved
					// and the screen stays open.
					if (bs.contains("UserName")) {

						userLists = XMLUtil.DomAnalysisCommon(
								StringHelp.getXMLAttOut(bs, "User"),
								UserModel.class);

						// If several User entries come back, the last one's name and email are the
						// ones kept.
						for (int i = 0; i < userLists.size(); i++) {
							displayname = userLists.get(i).UserName;
							email = userLists.get(i).Email;
						}
						DBHelp.setConfigValue(this, "isLogin", "1");
						DBHelp.setConfigValue(this, "loginid", name.getText()
								.toString().trim());
						// The stored password is the MDUtil.authPassword result of the trimmed
						// input, not the typed text.
						DBHelp.setConfigValue(this, "password",
								MDUtil.authPassword(password.getText()
										.toString().trim()));
						DBHelp.setConfigValue(this, "email", email);
						DBHelp.setConfigValue(this, "displayname", displayname);
						DBHelp.setConfigValue(this, "USERDETAIL", bs);
						fp.setLoginid(name.getText().toString().trim());

						// 点击登录,判断跳到主界面还是我的界面
						if (id == 1) {
							Intent intent = new Intent(WMH_LoginView.this,
									WMH_MainView.class);
							intent.putExtra("ID", 2);
							startActivityForResult(intent, 0);
						} else {
						Intent intent = new Intent(WMH_LoginView.this,
								WMH_UserDetailView.class);
						intent.putExtra("username", displayname);
						intent.putExtra("email", email);
						startActivityForResult(intent, 0);
						}
						finish();
					}
				} else {
					ToastHelp.showAndroidToastWorning(this, "登录失败！");
					Log.i("wmhdev", bs);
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
	public int getLayoutInt() {
		return R.layout.wmh_loginview;
	}

	@Override
	public void superOnResume() {
		// The background is set before super.superOnResume runs.
		mainFrame.setBackgroundResource(R.drawable.tongzhou_bg);
		super.superOnResume();
	}

	@Override
	protected void onResume() {

		// When network checking is on and there is no connection, a dialog offers the wireless
		// settings before super.onResume runs.
		if (WMHConfig.ischeckNetWork) {
			if (!fp.isNetworkConnected()) {
				final SuperDialog sv = new SuperDialog(this);
				sv.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent wifiSettingsIntent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(wifiSettingsIntent);
						sv.dismiss();
					}
				}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null)
						.show();
			}
		}
		super.onResume();
	}

}
