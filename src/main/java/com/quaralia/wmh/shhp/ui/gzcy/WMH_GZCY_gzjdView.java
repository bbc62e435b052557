/*
 * A consultation form screen: on setup it fetches the consultation types into one spinner, and
 * each choice in the unit-category spinner fetches that category's department list into a third
 * spinner. The type and department listeners copy BoxGuid and ouCode from the parsed model lists
 * (lxLists, zfLists) into boxGuid and deptcode, so spinner positions must stay in step with list
 * indexes. Pressing OK validates title, content and phone, then sends the form plus stored login
 * values as task 5. Results of all five tasks are handled in refreshForNewTask, which switches on
 * the same ids 1 to 5 the tasks are created with.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.OUBoxModel;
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
 * 
 * 咨询提交页面：选择受理单位与类型后提交咨询
 * */
public class WMH_GZCY_gzjdView extends SuperView {
	private LinearLayout gzjdlayout;
	/**
	 * updateSpinner compares the selection against these exact strings, so a label changed here
	 * must be changed there too.
	 */
	private String[] gzjd_arr = { "政府组成部门", "镇区", "其他部门" };
	private Spinner gzjd_LXSP, gzjd_SLDWSP, gzjd_spinner_detail;
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private Button gzjd_btn_ok;
	private EditText gzjd_content;
	private EditText gzjdTitle;
	private EditText gzjd_phoneNum;
	private String title, content, phoneNum;
	/**
	 * Replaced by each of tasks 2, 3 and 4; its order matches the entries of the detail spinner's
	 * adapter, which the detail listener relies on.
	 */
	List<ZFOUModel> zfLists;
	private ArrayAdapter<String> zfAdp;
	/**
	 * Both stay null until a selection listener fires, and are sent as they stand on submit.
	 */
	private String deptcode, boxGuid;
	List<OUBoxModel> lxLists;
	Boolean dofirst = true;

	@Override
	public void initControls() throws Exception {
		gzjdlayout = (LinearLayout) findViewById(R.id.gzjdlayout);
		gzjdTitle = findEdit(R.id.gzcy_title);
		gzjd_content = findEdit(R.id.gzjd_content);
		gzjd_phoneNum = findEdit(R.id.gzjd_phone);
		gzjd_SLDWSP = (Spinner) findViewById(R.id.gzjd_spinner_dw);

		adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gzjd_arr);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gzjd_SLDWSP.setAdapter(adapter1);

		gzjd_spinner_detail = (Spinner) findViewById(R.id.gzjd_spinner_xxdw);
		gzjd_LXSP = (Spinner) findViewById(R.id.gzjd_spinner_lx);

		gzjd_btn_ok = findBtn(R.id.gzjd_btn_ok);
		gzjd_btn_ok.setOnClickListener(this);

		// Android spinners normally report their initial selection once laid out, so position 0 of
		// the category spinner triggers the government department fetch without user action.
		getJDLX();

		gzjd_SLDWSP
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String spValue = (String) gzjd_SLDWSP
								.getItemAtPosition(position);
						updateSpinner(spValue);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						gzjd_SLDWSP.setSelection(0);
					}
				});

		gzjd_spinner_detail
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes zfLists directly; this holds because zfAdp is
						// filled from zfLists in the same order.
						deptcode = zfLists.get(position).ouCode;
						Log.i("devlog", deptcode);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						gzjd_spinner_detail.setSelection(0);
					}
				});

		gzjd_LXSP
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Same index alignment as above, between lxLists and the adapter built in
						// case 1.
						boxGuid = lxLists.get(position).BoxGuid;
						Log.i("devlog", boxGuid);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						gzjd_LXSP.setSelection(0);
					}
				});
	}

	private void getJDLX() {
		// Task id 1 selects case 1 in refreshForNewTask; the other fetches use ids 2 to 4 and
		// submission uses 5.
		new Task_GetGzjdboxguid(this, 1, null, "正在初始化数据...", NewTask.ProgressNo);

	}

	private void getZFLanmu() {
		new Task_GetGzjdzf(this, 2, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	private void getZQLanmu() {
		new Task_GetGzjdzq(this, 3, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	private void getQTLanmu() {
		new Task_GetGzjdqt(this, 4, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	private void addGzjdConsult() {
		// Keys are the field names sent with the submission; LoginID, Postname and Email come from
		// locally stored config rather than from the form.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", gzjdTitle.getText().toString());
		map.put("LoginID", DBHelp.getConfigValue(this, "loginid"));
		map.put("Postname", DBHelp.getConfigValue(this, "displayname"));
		map.put("Email", DBHelp.getConfigValue(this, "email"));
		map.put("content", gzjd_content.getText().toString());
		map.put("tel", gzjd_phoneNum.getText().toString());
		map.put("Deptcode", deptcode);
		map.put("BoxGuid", boxGuid);
		new Task_AddGzjdConsult(this, 5, map, "正在提交数据...", NewTask.ProgressMiddle);
	}

	private void updateSpinner(String spValue) {
		// An unknown label matches no branch, so nothing is fetched and the detail spinner keeps
		// its old list.
		if (spValue.equalsIgnoreCase("政府组成部门")) {
			getZFLanmu();
		} else if (spValue.equalsIgnoreCase("镇区")) {
			getZQLanmu();
		} else if (spValue.equalsIgnoreCase("其他部门")) {
			getQTLanmu();
		}
	}

	@Override
	@Deprecated
	public void refresh(Object... param) throws Exception {

	}

	/**
	 * Returns an empty adapter; callers fill it with display names in the same order as the
	 * backing model list.
	 */
	private ArrayAdapter<String> getSPAdapter() {
		ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adp_sp;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// Each case first checks for the "nolocal" marker, then decides by a substring test
		// whether the response holds data or an error whose Description attribute is shown as a
		// warning.
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			final String bs_jdlx = param[0].toString();
			// A response containing "BoxName" is parsed as a type list; anything else, such as an
			// error reply, takes the else branch.
			if (bs_jdlx.contains("BoxName")) {
				lxLists = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(
						bs_jdlx, "OUList"), OUBoxModel.class);
				ArrayAdapter<String> lxAdp = getSPAdapter();

				for (int i = 0; i < lxLists.size(); i++) {
					lxAdp.add(lxLists.get(i).BoxName);
				}

				gzjd_LXSP.setAdapter(lxAdp);

			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(
						bs_jdlx, "Description"));
			}
			break;

		case 2:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			final String bs_zf = param[0].toString();
			// Department responses are recognised by "ouName"; each successful case rebuilds
			// zfAdp, replacing the previous category's entries.
			if (bs_zf.contains("ouName")) {

				zfLists = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(
						bs_zf, "OUList"), ZFOUModel.class);
				zfAdp = getSPAdapter();

				for (int i = 0; i < zfLists.size(); i++) {
					zfAdp.add(zfLists.get(i).ouName);
				}

				gzjd_spinner_detail.setAdapter(zfAdp);

			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(
						bs_zf, "Description"));
			}
			break;

		case 3:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			final String bs_zq = param[0].toString();
			if (bs_zq.contains("ouName")) {
				// Town and other-department responses are read from the "OuList" element, whereas
				// case 2 reads "OUList".
				zfLists = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(
						bs_zq, "OuList"), ZFOUModel.class);
				zfAdp = getSPAdapter();

				for (int i = 0; i < zfLists.size(); i++) {
					zfAdp.add(zfLists.get(i).ouName);
				}

				gzjd_spinner_detail.setAdapter(zfAdp);

			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(
						bs_zq, "Description"));
			}
			break;

		case 4:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			final String bs_qt = param[0].toString();
			if (bs_qt.contains("ouName")) {
				zfLists = XMLUtil.DomAnalysisCommon(StringHelp.getXMLAttOut(
						bs_qt, "OuList"), ZFOUModel.class);
				zfAdp = getSPAdapter();

				for (int i = 0; i < zfLists.size(); i++) {
					zfAdp.add(zfLists.get(i).ouName);
				}

				gzjd_spinner_detail.setAdapter(zfAdp);
			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(
						bs_qt, "Description"));
			}

			break;

		case 5:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
				return;
			}
			final String bs = param[0].toString();
			// Success is recognised by the substring "sucess" in the response; only the text
			// fields are cleared, and the spinner selections are kept for the next entry.
			if (bs.contains("sucess")) {
				ToastHelp.showToast(this, "提交成功!");
				initData();
			} else {
				ToastHelp.showAndroidToastWorning(this, StringHelp.getXMLAtt(
						bs, "Description"));
				Log.i("devlog", bs);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.wmh_gzjdview;
	}

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_gzjd);
	}

	@Override
	protected void onResume() {
		// The check runs only when the config flag is on; the dialog's positive button opens the
		// system wireless settings, and the negative button just closes it.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();

		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Because of short-circuiting, checkData runs only for the OK button, while super.onClick
		// still receives every click.
		if (v == gzjd_btn_ok && checkData()) {
			// 数据提交到服务器处理
			addGzjdConsult();
		}
		super.onClick(v);
	}

	/**
	 * 清空页面内容
	 * */
	private void initData() {
		gzjdTitle.setText("");
		gzjd_content.setText("");
		gzjd_phoneNum.setText("");
	}

	/**
	 * Checks stop at the first failure in the order title, content, phone present, phone length,
	 * phone pattern, and the trimmed values are saved into the fields. For example, "1381234567"
	 * (10 digits) fails the length check, while "23812345678" passes it but fails the pattern.
	 */
	private Boolean checkData() {
		Boolean b = true;
		title = gzjdTitle.getText().toString().trim();
		content = gzjd_content.getText().toString().trim();
		phoneNum = gzjd_phoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			// The error text reuses the field label from resources with its asterisk removed.
			gzjdTitle.setError(getString(R.string.gzcy_title).replace("*", "")
					+ "不为空！");
			gzjdTitle.setFocusable(true);
			b = false;
		} else if (TextUtils.isEmpty(content)) {
			gzjd_content.setError(getString(R.string.gzcy_content).replace("*",
					"")
					+ "不为空！");
			gzjd_content.setFocusable(true);
			b = false;
		} else if (TextUtils.isEmpty(phoneNum)) {
			gzjd_phoneNum.setError(getString(R.string.gzcy_phone).replace("*",
					"")
					+ "不为空！");
			gzjd_phoneNum.setFocusable(true);
			b = false;
		} else if (phoneNum.length() < 11) {
			gzjd_phoneNum.setError(getString(R.string.gzcy_phonelength));
			gzjd_phoneNum.setFocusable(true);
			b = false;
		} else if (!isCellphone(phoneNum)) {
			gzjd_phoneNum.setError(getString(R.string.gzcy_phoneStr));
			gzjd_phoneNum.setFocusable(true);
			b = false;
		}
		return b;
	}

	/**
	 * 判断是否是手机号
	 * */
	public static boolean isCellphone(String str) {
		// matches() requires the whole string to fit, so only exactly 11 digits starting with 1
		// pass: "13812345678" is true, "138123456789" is false, even though it passed the length
		// check.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
