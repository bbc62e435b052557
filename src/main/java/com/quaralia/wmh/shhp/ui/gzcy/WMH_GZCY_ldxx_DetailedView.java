/*
 * Shows a letter form for a single mailbox picked before this screen opened. The intent extras
 * supply the text shown in et_tjxx and the office code sent as BoxGuid. checkData applies the same
 * title, content and phone rules as the list-based form, and only then does addLDConsult submit.
 * refreshForNewTask clears the three text fields when the reply signals success.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 领导信箱
 * 
 */
public class WMH_GZCY_ldxx_DetailedView extends SuperView {
	private EditText ldxx_phoneNum;
	private EditText ldxx_content;
	private EditText ldxx_title;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	private Button ldxx_button_ok;
	private String title;
	private String content;
	private String phoneNum;
	private EditText et_tjxx;
	private String data;// 提交信息
	private String ouCode;
	
	@Override
	public void initControls() throws Exception {
		et_tjxx = findEdit(R.id.et_tjxx);
		ldxx_phoneNum = findEdit(R.id.sjxx_phone);
		ldxx_title = findEdit(R.id.sjxx_title);
		ldxx_content = findEdit(R.id.sjxx_content);
		radioGroup = (RadioGroup) findViewById(R.id.sjxx_radiogroup);
		radioButton1 = (RadioButton) findBtn(R.id.sjxx_radiobutton1);
		radioButton2 = (RadioButton) findBtn(R.id.sjxx_radiobutton2);
		ldxx_button_ok = findBtn(R.id.sjxx_btn_ok);
		
		//接收传递过来的信息
		Bundle bd = this.getIntent().getExtras();
		// Without extras, data and ouCode stay null, and the submission then carries a null
		// BoxGuid.
		if (bd != null) {
			data = bd.getString("tjxx");
			ouCode = bd.getString("ouCode");
		}
		et_tjxx.setText(data);

	}

	/**
	 * Builds the same keys as the list-based form, but BoxGuid comes from the intent's ouCode and
	 * not from a spinner.
	 */
	private void addLDConsult() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", ldxx_title.getText().toString());
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		map.put("Postname", DBHelp.getConfigValue(this, "displayname"));
		map.put("Email", DBHelp.getConfigValue(this, "email"));
		map.put("content", ldxx_content.getText().toString());
		map.put("tel", ldxx_phoneNum.getText().toString());
		// Sends a boolean taken from the first radio button.
		map.put("Deptcode", radioButton1.isChecked());
		map.put("BoxGuid", ouCode);
		// Task id 1 is the only case refreshForNewTask handles here.
		new Task_AddLDConsult(this, 1, map,
				"正在提交数据...", NewTask.ProgressMiddle);
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}

	/**
	 * A param[0] of "nolocal" means no cached copy exists. A reply containing "sucess" counts as
	 * accepted, and anything else shows its Description value as a warning and is logged.
	 */
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		String bs;
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				if (bs.contains("sucess")) {
					ToastHelp.showToast(this, "提交成功!");
					initData();
				} else {
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
					Log.i("andli", bs);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_gzcy_ldxx_detailed;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_ldxx);
	}

	@Override
	protected void onResume() {
		// When checking is enabled and there is no connection, it offers the system wireless
		// settings; super.onResume runs either way.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(
							"android.settings.WIRELESS_SETTINGS");
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == ldxx_button_ok) {
			if (checkData()) {
				// The fields are cleared only once the server has taken the letter.
				addLDConsult();
			}
		}
		super.onClick(v);
	}

	private void initData() {
		ldxx_phoneNum.setText("");
		ldxx_title.setText("");
		ldxx_content.setText("");
	}

	/**
	 * Checks title, content and phone in that order and flags only the first failure. The final
	 * pattern requires exactly eleven digits starting with 1: "13812345678" passes, while
	 * "23812345678" fails.
	 */
	private Boolean checkData() {
		Boolean b = false;
		title = ldxx_title.getText().toString().trim();
		content = ldxx_content.getText().toString().trim();
		phoneNum = ldxx_phoneNum.getText().toString().trim();
		// 是否为空
		if (TextUtils.isEmpty(title)) {
			ldxx_title.setError(getString(R.string.gzcy_title).replace("*", "")
					+ "不为空！");
			ldxx_title.setFocusable(true);
		} else if (TextUtils.isEmpty(content)) {
			ldxx_content.setError(getString(R.string.gzcy_content).replace("*",
					"")
					+ "不为空！");
			ldxx_content.setFocusable(true);
		} else if (TextUtils.isEmpty(phoneNum)) {
			ldxx_phoneNum.setError(getString(R.string.gzcy_phone).replace("*",
					"")
					+ "不为空！");
			ldxx_phoneNum.setFocusable(true);
		} else if (phoneNum.length() < 11) {
			ldxx_phoneNum.setError(getString(R.string.gzcy_phonelength));
			ldxx_phoneNum.setFocusable(true);
		} else {
			Pattern pattern = Pattern.compile("1[0-9]{10}");
			Matcher matcher = pattern.matcher(phoneNum);
			if (matcher.matches()) {
				b = true;
			} else {
				ldxx_phoneNum.setError(getString(R.string.gzcy_phoneStr));
				ldxx_phoneNum.setFocusable(true);
			}
		}
		return b;
	}

}
