/*
 * Runs the login screen through the SuperView callbacks: initControls binds widgets and listeners,
 * and superOnResume restores saved config values, starts MainService and may call login() at once
 * when autologin is "1". login() either opens ContactsView straight away when tjdl is checked, or
 * checks the fields, picks the stored hashed password or hashes the typed one, and queues a
 * CheckLoginTask on MainService. refresh() reads the status and response text; on success it opens
 * MainViewFlow and writes the checkbox states, login id, hashed password, userguid and displayname
 * to config through DBHelp and to fp. The savedPasswordShown flag and password_jm carry state
 * between the text watchers, login() and refresh().
 */
package com.quaralia.wmh.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SkipFlag;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.CheckLoginTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.AlertHelp;
import com.quaralia.wmh.tools.AnimationHelp;
import com.quaralia.wmh.tools.MDUtil;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.ui.contacts.ContactsView;
import com.quaralia.wmh.ui.help.HelpView;
import com.quaralia.wmh.ui.main.MainView;
import com.quaralia.wmh.ui.sysconfig.SysconfigView;

import java.util.HashMap;

import org.taptwo.android.widget.viewflow.example.MainViewFlow;

/**
 * 系统登录
 */
public class LoginView extends SuperView {
	private EditText password_et;// 密码
	private CheckBox cbRempsw;// 记住密码
	private CheckBox cbAutologin;// 自动登录
	private Button loginBtn;// 登录按钮
	private Button cleanBtn;// 清空按钮
	// AutoCompleteTextView用户名输入框（AutoCompleteTextView组件具有自动完于功能。）
	private AutoCompleteTextView username_et;
	private String username;
	/**
	 * Hashed password sent with the CheckLoginTask; login() sets it and refresh() saves it to
	 * config and fp after a success.
	 */
	private String password_jm;
	// 记住密码时密码框中显示的占位内容
	private static final String SAVED_PASSWORD_MASK = "**********";
	// 密码框中是否为已保存的密码
	private boolean savedPasswordShown = false;

	@Override
	public void superOnResume() {
		if (!getBackgroundStr().equals("background")) {
			mainFrame.setBackgroundResource(R.drawable.mainbg);
		}
		// isLogin goes back to "0" whenever this runs, and only a successful response in refresh()
		// sets it to "1" again.
		DBHelp.setConfigValue(LoginView.this, "isLogin", "0");
		// 脱机登录没有自动登录
		if (DBHelp.getConfigValue(this, "isTuojiLogin").equals("1")) {
			// Clearing both the checkbox and the stored autologin value means the autologin check
			// further down reads "0", so login() is not called here when isTuojiLogin is "1".
			cbAutologin.setChecked(false);
			// 将数据库的自动记录设置为0
			DBHelp.setConfigValue(LoginView.this, "autologin", "0");
		}

		/**
		 * 开启新service
		 */
		Intent serviceIntent = new Intent(this, MainService.class);
		// The service is started before the autologin branch below, which may queue a task on
		// MainService through login().
		startService(serviceIntent);
		if (DBHelp.getConfigValue(this, "rempass").equals("1")) {
			username_et.setText(DBHelp.getConfigValue
					(LoginView.this, "loginid"));
			String storedPw = DBHelp.getConfigValue(LoginView.this, "password");
			if (storedPw != null && storedPw.length() > 0) {
				// The stored hash never goes into the field, only the mask. This must come after
				// the username setText, because the username watcher empties the password field,
				// and the flag must be set after this setText, because the password watcher resets
				// it to false.
				password_et.setText(SAVED_PASSWORD_MASK);
				savedPasswordShown = true;
			}
			cbRempsw.setChecked(true);
		}
		if (DBHelp.getConfigValue(this, "isMessageTip").equals("1")) {
			msgtip.setChecked(true);
		} else {
			msgtip.setChecked(false);
		}
		if (DBHelp.getConfigValue(this, "isTuojiLogin").equals("1")) {
			tjdl.setChecked(true);
		} else {
			tjdl.setChecked(false);
		}

		if (DBHelp.getConfigValue(this, "autologin").equals("1")) {
			cbAutologin.setChecked(true);
			// login() runs with the fields just restored; if no password was stored the password
			// field is empty, so login() shows the empty-field toast instead of sending a task.
			login();
		} else {
			cbAutologin.setChecked(false);
		}
		// 为登录框加历史账号
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				LoginView.this, R.layout.autocompleteview_list_item,
				DBHelp.getLoginHistoryInfo(LoginView.this));
		// The history adapter is rebuilt from DBHelp.getLoginHistoryInfo each time this runs, so
		// names added by refresh() after a success show up here.
		username_et.setAdapter(adapter);
	}

	@Override
	public void superOnClick(View v) {

		// Views are matched by identity against the fields set in initControls.
		if (v == loginBtn) {
			login();
		} 
		else if (v == cleanBtn) {
			username_et.setText("");
			password_et.setText("");
		} 
		//记住密码
		else if (v == tvJzmm) {
			// The text labels toggle their checkboxes. Turning cbAutologin on from its label also
			// checks cbRempsw through the listener added in initControls.
			if (cbRempsw.isChecked()) {
				cbRempsw.setChecked(false);
			} else {
				cbRempsw.setChecked(true);
			}
		} 
		//自动登录
		else if (v == tvZddl) {
			if (cbAutologin.isChecked()) {
				cbAutologin.setChecked(false);
			} else {
				cbAutologin.setChecked(true);
			}
		} 
		//脱机登录
		else if (v == tvTjdl) {
			if (tjdl.isChecked()) {
				tjdl.setChecked(false);
			} else {
				tjdl.setChecked(true);
			}
		} else if (v == tvXxtx) {
			if (msgtip.isChecked()) {
				msgtip.setChecked(false);
			} else {
				msgtip.setChecked(true);
			}
		}
		else if (v == this.top_right_bt) {
			// Opens the same SysconfigView as the Menu.FIRST menu item.
			Intent it_sysconfigview = new Intent(LoginView.this,
					SysconfigView.class);
			startActivity(it_sysconfigview);
		}
	}

	@Override
	public String setTitle() {
		return "登录";
	}

	@Override
	public void initControls() {
		loginBtn = (Button) findViewById(R.id.loginbtn);
		username_et = (AutoCompleteTextView) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		cbRempsw = (CheckBox) findViewById(R.id.rem_pswcb);
		cbAutologin = (CheckBox) findViewById(R.id.autologincb);
		tjdl = (CheckBox) findViewById(R.id.lg_tj);

		msgtip = (CheckBox) findViewById(R.id.lg_msgtip);
		// Of the two buttons, only loginBtn gets a click listener here; the label TextViews are
		// wired below.
		loginBtn.setOnClickListener(this);
		
		tvJzmm = (TextView) findViewById(R.id.tvJzmm);
		tvZddl = (TextView) findViewById(R.id.tvZddl);
		tvTjdl = (TextView) findViewById(R.id.tvTjdl);
		tvXxtx = (TextView) findViewById(R.id.tvXxtx);
		// 设置文本颜色
		setTextViewFontColor(tvJzmm);
		setTextViewFontColor(tvZddl);
		setTextViewFontColor(tvTjdl);
		setTextViewFontColor(tvXxtx);
		
		//set click event
		tvJzmm.setOnClickListener(this);
		tvZddl.setOnClickListener(this);
		tvTjdl.setOnClickListener(this);
		tvXxtx.setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("V" + getString(R.string.version));
		top_left_bt.setVisibility(View.GONE);
		//显示右上角的自定按钮
		showTopRightBtn("设置");
		// Static MainService flags are set to false whenever the controls are built.
		MainService.isNetCheck = false;
		MainService.isrefreshloginstatusflag = false;
		// 用户名改变时清空密码
        username_et.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
						// Any username edit empties the password, which fires the password watcher
						// and clears savedPasswordShown, so a remembered hash is never sent with a
						// changed username.
						password_et.setText("");
				}
				public void afterTextChanged(Editable s) {
				}
			});
		// 密码改变时不再使用已保存的密码
		password_et.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
						// Any password change, including setText calls made by code, switches
						// login() back to hashing the text in the field.
						savedPasswordShown = false;
				}
				public void afterTextChanged(Editable s) {
				}
			});
		// 如果是从别的移动办公登场的，则显提示语
		if (getIntent().getIntExtra(SkipFlag.SKIP_TAG, 0) == SkipFlag.MAINSERVICE_ANOTHER_LOGIN_FLAG) {
			// A missing extra reads as 0, so the warning appears only when the starting intent
			// carries MAINSERVICE_ANOTHER_LOGIN_FLAG under SKIP_TAG.
			AlertHelp.ShowAlert(LoginView.this,
					getString(R.string.another_device_login_warning));
		}
		// 自动登录事件
		cbAutologin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Autologin depends on superOnResume refilling the fields, which happens only when
				// rempass is "1", so checking it also checks cbRempsw; unchecking it leaves
				// cbRempsw alone.
				if (isChecked) {
					cbRempsw.setChecked(true);
				}
			}
		});

	}

	// 登录
	public void login() {
		// When tjdl is checked no credentials are checked and no task is queued; the flag is
		// stored and ContactsView opens.
		if (tjdl.isChecked()) {
			DBHelp.setConfigValue(LoginView.this, "isTuojiLogin", "1");
			//跳转到通讯录.
			Intent it_txl = new Intent(this, ContactsView.class);
			startActivity(it_txl);
		} else {
			DBHelp.setConfigValue(LoginView.this, "isTuojiLogin", "0");
			// Both fields are checked after trim, so whitespace counts as empty. For example,
			// username "  " with password "x" shows the toast and shakes only the username field.
			if (username_et.getText().toString().trim().length() == 0
					|| password_et.getText().toString().trim().length() == 0) {
				ToastHelp.showToast(LoginView.this, "用户名或密码不能为空！",
						1 * 1000);
				if (username_et.getText().toString().trim().length() == 0)
					AnimationHelp.shake(this, username_et);
				if (password_et.getText().toString().trim().length() == 0)
					AnimationHelp.shake(this, password_et);
			} else {
				// refresh() dismisses this dialog when the result arrives.
				showDialog_wait("正在验证您的身份...");
				
				// The username is sent untrimmed, while the password is trimmed before hashing.
				username = username_et.getText().toString();
				//密码加密
				if (savedPasswordShown) {
					password_jm = DBHelp.getConfigValue(LoginView.this,
							"password");
				} else {
					password_jm = MDUtil.authPassword(password_et.getText()
							.toString().trim());
				}
				// 检查登录信息
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("loginid", username);
				param.put("password", password_jm);
				Task task = new CheckLoginTask(LoginView.this, param);
				// refresh() handles the outcome, with param[0] holding the status and param[1] the
				// response text.
				MainService.addTask(task);
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		// Any status other than MainService.NORMAL only closes the dialog and shows no message.
		m_Dialog.dismiss();
		if (param[0].toString().equals(MainService.NORMAL)) {

			// 1.获取返回值
			String bs = param[1].toString();
			// 2.判断返回值是否表示登录成功
			if (bs.contains("responseinfo_success")) {
				// 3.如果是可将该返回的信息赋值给未读邮件数量
				String unreadMailNums = StringHelp.getXMLAtt(bs,
						"unreadMainNums");
				//跳转至主页
				Intent intent = new Intent(LoginView.this,
						MainViewFlow.class);
				// The value of the unreadMainNums attribute is passed to MainViewFlow under the
				// key unreadMailNums.
				intent.putExtra("unreadMailNums", unreadMailNums);
				startActivity(intent);
				// finish() does not stop this method, so the config writes below still run after
				// the next screen is started.
				finish();
				// 4.判断是否需要进行密码的储存并修改相对应的密码标识用于自动登录功能。
				DBHelp.setConfigValue(LoginView.this, "pw_un", "");
				// The checkbox states are saved only after a success; a failed attempt leaves
				// rempass, autologin and isMessageTip as they were.
				if (cbRempsw.isChecked()) {
					DBHelp.setConfigValue(LoginView.this, "rempass", "1");
				} else {
					DBHelp.setConfigValue(LoginView.this, "rempass", "0");
				}
				// 5.判断是否需要进行自动登录并修改相对应的标识用于自动登录功能。
				if (cbAutologin.isChecked()) {
					DBHelp.setConfigValue(LoginView.this, "autologin", "1");
				} else {
					DBHelp.setConfigValue(LoginView.this, "autologin", "0");
				}

				if (msgtip.isChecked()) {
					DBHelp.setConfigValue(LoginView.this, "isMessageTip", "1");
				} else {
					DBHelp.setConfigValue(LoginView.this, "isMessageTip", "0");
				}

				DBHelp.setConfigValue(LoginView.this, "isLogin", "1");
				
				//6.将用户名保存到登录历史中
				DBHelp.updateLoginHistory(LoginView.this, username_et
						.getText().toString().trim());
				
				//7.获取用户guid与显示名
				String userguid = StringHelp.getXMLAtt(bs, "userguid");
				String displayName = StringHelp.getXMLAtt(bs, "displayname");
				//8.保存账号、加密后的密码、用户guid与显示名
				DBHelp.setConfigValue(LoginView.this, "loginid",
						username_et.getText().toString());
				// The hashed password is saved whether or not cbRempsw is checked; rempass only
				// decides whether superOnResume puts the login id and mask back into the fields.
				DBHelp.setConfigValue(LoginView.this, "password", password_jm);
				DBHelp.setConfigValue(LoginView.this, "userguid", userguid);
				DBHelp.setConfigValue(LoginView.this, "displayname",
						displayName);
				
				//9.分别将displayName,用户名,password ，用户guid封装入Frame中，
				fp.setDisplayname(displayName);
				// fp gets the same login id, userguid, display name and hash just written to
				// config.
				fp.setLoginid(username_et.getText().toString());

				fp.setUserguid(userguid);
				fp.setPassword(password_jm);
			}
			// 10.用户名或密码错误时提示
			else if (bs.startsWith("responseinfo_failure")) {
				ToastHelp.showToast(LoginView.this, "用户名或密码错误！",
						1 * 1000);
				// Shaking loginBtn marks a wrong username or password; the three Register_
				// responses below only show a toast.
				AnimationHelp.shake(this, loginBtn);
			} else if (bs.equals("Register_Error")) {
				ToastHelp.showToast(LoginView.this, "移动办公身份未通过验证！",
						1 * 1000);
			} else if (bs.equals("Register_ShenHeZhong")) {
				ToastHelp.showToast(LoginView.this, "移动办公身份正在审核中！",
						1 * 1000);
			} else if (bs.equals("Register_ShenHeFailure")) {
				ToastHelp.showToast(LoginView.this, "移动办公身份审核未通过！",
						1 * 1000);
			}
		}
	}

	@Override
	public void refreshForNewTask(int taskId, Object... param) throws Exception {

	}

	@Override
	public int getLayoutInt() {
		// The layout depends on the stored backgroundcolor value; any value other than
		// "background" uses loginepoint.
		if(DBHelp.getConfigValue(this, "backgroundcolor").equals("background")){
			return R.layout.login2_background;
		}else{
		return R.layout.loginepoint;
		}
	}

	@Override
	public void KEYCODE_BACK() {
		// The back key quits the whole application through MainService.
		MainService.quitApplication(LoginView.this);
	}

	private CheckBox tjdl;// 脱机登录

	private CheckBox msgtip;// 消息提示框
	private TextView tvVersion;
	private TextView tvJzmm;
	private TextView tvZddl;
	private TextView tvTjdl;
	private TextView tvXxtx;
	public static final int REFRESH_LOGIN = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.add(groupId, itemId, order, title)

		menu.add(Menu.NONE, Menu.FIRST, 1, getString(R.string.xtsz)).setIcon(
				R.drawable.menu_system_setting);
		// The item ids Menu.FIRST to Menu.FIRST + 2 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "帮助说明").setIcon(R.drawable.menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "用户注册").setIcon(
				R.drawable.menu_register);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for every item, including ids not handled below.
		switch (item.getItemId()) {
		case Menu.FIRST:// 系统设置
			Intent it_sysconfigview = new Intent(LoginView.this,
					SysconfigView.class);
			startActivity(it_sysconfigview);
			break;
		case Menu.FIRST + 1:// 帮助
			Intent it_help = new Intent(LoginView.this, HelpView.class);
			startActivity(it_help);
			break;
		case Menu.FIRST + 2:// 注册
			Intent it_register = new Intent(LoginView.this, RegisterView.class);
			startActivity(it_register);
			break;
		}
		return true;
	}
}
