/*
 * Presents a form for writing to one of four mailbox categories, then lets the user pick a
 * specific office within the chosen category. Choosing a category in ldxx_spinner goes through
 * updateSpinner_ldxx to one of four background tasks. refreshForNewTask parses each reply into
 * zfxxLists and lists its office names in xx_spinner. Picking an office stores its ouCode in
 * boxGuid. On the OK button, checkData validates the title, content and phone, and only then does
 * addLDConsult submit them together with boxGuid. zfxxLists and the xx_spinner adapter must stay
 * in the same order, because selection positions index straight into the list.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.ZFOUModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 领导信箱
 * 
 */
public class WMH_GZCY_ldxxView extends SuperView {
	private LinearLayout ldxxlayout;
	private Spinner ldxx_spinner;
	private EditText ldxx_phoneNum;
	private EditText ldxx_content;
	private EditText ldxx_title;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	private Button ldxx_button_ok;
	private String boxGuid; // 领导信箱编号boxGuid
	private String title;
	private String content;
	private String phoneNum;

	// 政府邮箱
	List<ZFOUModel> zfxxLists;
	private Spinner gzjd_spinner3;
	private ArrayAdapter<String> adapter3;
	private ArrayAdapter<String> adapter2;
	/**
	 * Rebuilt for every office-list reply, with names added in zfxxLists order, so adapter
	 * position n is list element n.
	 */
	private ArrayAdapter<String> zfAdp;
	private Spinner xx_spinner;

	/**
	 * updateSpinner_ldxx compares the selected text against these exact strings, so a label
	 * changed here without its matching branch there loads nothing.
	 */
	private String[] ldxx_arr = { "书记信箱", "区长信箱", "部门信箱", "镇区信箱" };

	/**
	 * Binds the widgets of the layout from getLayoutInt and wires both spinners; xx_spinner has no
	 * adapter until an office-list reply arrives.
	 */
	@Override
	public void initControls() throws Exception {
		ldxxlayout = (LinearLayout) findViewById(R.id.ldxxlayout);
		ldxx_phoneNum = findEdit(R.id.ldxx_phone);
		ldxx_title = findEdit(R.id.ldxx_title);
		ldxx_content = findEdit(R.id.ldxx_content);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findBtn(R.id.ldxx_radiobutton1);
		radioButton2 = (RadioButton) findBtn(R.id.ldxx_radiobutton2);
		ldxx_button_ok = findBtn(R.id.ldxx_btn_ok);
		// Clicks on the OK button reach onClick below, which is the only path to submission.
		ldxx_button_ok.setOnClickListener(this);

		// 领导信箱适配器
		ldxx_spinner = (Spinner) findViewById(R.id.ldxx_spinner_email);
		adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ldxx_arr);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ldxx_spinner.setAdapter(adapter3);

		xx_spinner = (Spinner) findViewById(R.id.ldxx_spinner_xx);

		ldxx_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {// 选择完成
						// Android also reports a spinner's initial selection, so the first
						// category's list is requested once the screen lays out.
						String spValue = (String) ldxx_spinner
								.getItemAtPosition(position);
						updateSpinner_ldxx(spValue);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Falls back to the first category when the selection is lost.
						ldxx_spinner.setSelection(0);
					}
				});

		// 邮箱数据
		xx_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes zfxxLists directly; this is correct only while xx_spinner
				// shows the adapter built from that same list.
				boxGuid = zfxxLists.get(position).ouCode;
				Log.i("andli", boxGuid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				xx_spinner.setSelection(0);
			}
		});
	}

	/**
	 * Dispatches on the label text; text matching none of the four labels starts no task.
	 */
	private void updateSpinner_ldxx(String spValue) {
		if (spValue.equalsIgnoreCase("书记信箱")) {
			getSJEmail();
		} else if (spValue.equalsIgnoreCase("区长信箱")) {
			getQZEmail();
		} else if (spValue.equalsIgnoreCase("部门信箱")) {
			getBMEmail();
		} else if (spValue.equalsIgnoreCase("镇区信箱")) {
			getZQEmail();
		}
	}

	// 书记
	private void getSJEmail() {
		// Task id 1 is the case refreshForNewTask handles for this category; ids 2 to 4 below
		// follow the same pattern.
		new Task_GetLdsjZf(this, 1, null, "正在初始化数据...",
				NewTask.ProgressMiddle);
	}

	// 区长
	private void getQZEmail() {
		new Task_GetLdQzZf(this, 2, null, "正在初始化数据...",
				NewTask.ProgressMiddle);
	}

	// 部门
	private void getBMEmail() {
		new Task_GetLdBmZf(this, 3, null, "正在初始化数据...",
				NewTask.ProgressMiddle);
	}

	// 镇区
	private void getZQEmail() {
		new Task_GetLdZqZf(this, 4, null, "正在初始化数据...",
				NewTask.ProgressMiddle);
	}

	/**
	 * Gathers the form text, the account values stored locally through DBHelp, and the selected
	 * office code. boxGuid is still null if no office has been selected yet.
	 */
	private void addLDConsult() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", ldxx_title.getText().toString());
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		map.put("Postname", DBHelp.getConfigValue(this, "displayname"));
		map.put("Email", DBHelp.getConfigValue(this, "email"));
		map.put("content", ldxx_content.getText().toString());
		map.put("tel", ldxx_phoneNum.getText().toString());
		// Stores a boolean taken from the first radio button, not a code string.
		map.put("Deptcode", radioButton1.isChecked());
		map.put("BoxGuid", boxGuid);
		// Id 5 routes the server reply to the submission case in refreshForNewTask.
		new Task_AddLDConsult(this, 5, map,
				"正在提交数据...", NewTask.ProgressMiddle);
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}

	/**
	 * Returns a new, empty adapter each time, so names from an earlier category never carry over
	 * into a new list.
	 */
	private ArrayAdapter<String> getSPAdapter() {
		ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adp_sp;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		String bs;
		// Cases 1 to 4 treat the reply identically as an office list; case 5 is the submission
		// result. A param[0] of "nolocal" means no cached copy exists. Otherwise a reply
		// containing "ouName" is parsed, and any other reply has its Description value shown as a
		// warning.
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				if (bs.contains("ouName")) {
					// Only the OUList section is parsed, each entry becoming a ZFOUModel whose
					// ouName is displayed and whose ouCode is later sent.
					zfxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					zfAdp = getSPAdapter();
					for (int i = 0; i < zfxxLists.size(); i++) {
						zfAdp.add(zfxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(zfAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			break;
		case 2:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				if (bs.contains("ouName")) {
					zfxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					zfAdp = getSPAdapter();
					for (int i = 0; i < zfxxLists.size(); i++) {
						zfAdp.add(zfxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(zfAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			break;
		case 3:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				if (bs.contains("ouName")) {
					zfxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					zfAdp = getSPAdapter();
					for (int i = 0; i < zfxxLists.size(); i++) {
						zfAdp.add(zfxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(zfAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			break;
		case 4:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				if (bs.contains("ouName")) {
					zfxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					zfAdp = getSPAdapter();
					for (int i = 0; i < zfxxLists.size(); i++) {
						zfAdp.add(zfxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(zfAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this,
							StringHelp.getXMLAtt(bs, "Description"));
				}
			}
			break;
		case 5:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				bs = param[0].toString();
				// Any reply containing the text "sucess" counts as accepted; initData then clears
				// the three text fields but keeps the category and office selections.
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
		return R.layout.wmh_ldxxview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_ldxx);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen. When checking is enabled and there is no connection,
		// it offers the system wireless settings; super.onResume runs in both cases.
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
		// Only the OK button submits, and only after validation passes; super.onClick still
		// receives every click.
		if (v == ldxx_button_ok) {
			if (checkData()) {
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
	 * Tests in a fixed order and flags only the first failure, returning true only when all pass.
	 * For example, "1381234567" fails the length test, "23812345678" fails the format test and
	 * "13812345678" passes. addLDConsult reads the widgets again, so it submits the untrimmed
	 * text.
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
		} else if (!isCellphone(phoneNum)) {
			ldxx_phoneNum.setError(getString(R.string.gzcy_phoneStr));
			ldxx_phoneNum.setFocusable(true);
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * 判断手机格式是否正确：以1开头的11位数字
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isCellphone(String phone) {
		// matches() must consume the whole input, so exactly eleven digits starting with 1 pass:
		// "13800000000" is true, while "138000000001" is false.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

}
