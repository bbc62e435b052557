/*
 * A three-tab Android screen for sending submissions: one tab posts a titled message under a
 * category picked from a server list, a second collects supervision inquiries addressed to a unit
 * type and department, and a third targets leader mailboxes. initControls wires all three layouts
 * and starts background tasks, each tagged with a numeric task id. refreshForNewTask receives each
 * result by that id, parses the XML into a model list and fills the matching spinner with a
 * "请选择..." placeholder followed by the names. Picking an entry in the unit-type or mailbox-type
 * spinner starts a follow-up task that replaces the contents of the dependent spinner.
 * superOnClick swaps the visible layout and tab button states and starts the submit tasks, while
 * mYear, mMonth and mDay are shared by the date text, the handler and the picker dialog.
 */
package com.quaralia.wmh.shhp.ui.gzcy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.shhp.WMHConfig;
import com.quaralia.wmh.shhp.model.OUBoxModel;
import com.quaralia.wmh.shhp.model.ZFOUModel;
import com.quaralia.wmh.shhp.ui.ggfw.CateModel;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.ToastHelp;
import com.quaralia.wmh.tools.XMLUtil;
import com.quaralia.wmh.tools.dialog.SuperDialog;
import com.quaralia.wmh.ui.filechoose.FileChooseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMH_GZCY_View extends SuperView {
	/**
	 * Static, so every instance shares it; initControls and clickTab1 to clickTab3 set it to 1, 2
	 * or 3 to match the tab shown.
	 */
	public static int TABINDEX = 1;
	private LinearLayout gjglLayout;
	/**
	 * Parsed results are kept so that spinner position i, after the placeholder at 0, maps back to
	 * list entry i - 1.
	 */
	List<CateModel> sblmLists;
	List<ZFOUModel> zfLists;
	List<ZFOUModel> zqLists;
	List<ZFOUModel> qtLists;
	List<ZFOUModel> qzxxLists;
	List<ZFOUModel> zqxxLists;
	List<ZFOUModel> bmxxLists;
	List<ZFOUModel> sjxxLists;
	List<OUBoxModel> lxLists;

	private Button attach_btn;
	private Spinner sblmSP;// 申报栏目列表
	Button gjgl_Button;// 沟通管理按钮
	Button gzjd_Button;// 工作监督按钮
	Button ldxx_Button;// 领导信息按钮
	private ImageView date_btn;
	private EditText showDate;
	/**
	 * SHOW_DATAPICK is the Message.what value dateHandler reacts to; DATE_DIALOG_ID is the id
	 * passed to showDialog and matched in onCreateDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private Button gjgl_ok_btn;// 沟通管理发送
	private EditText gjglTitle;// 沟通管理标题
	private EditText gjgledit;// 沟通管理内容
	private LinearLayout gzjdlayout;// 工作监督Layout
	private Button gzjd_btn_save;// 工作监督保存
	private Button gzjd_btn_ok; // 工作监督发送
	private EditText gzjdTitle;// 工作监督标题
	private EditText gzjd_content;// 工作监督内容
	private EditText gzjd_phoneNum;// 工作监督联系电话
	private Spinner gzjd_spinner3; // 工作监督信息部门
	private Spinner gzjd_LXSP; // 接待类型
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	private ArrayAdapter<String> adapter3;
	private Spinner gzjd_SLDWSP;// 受理单位spinner
	/**
	 * These labels must equal the literals tested in updateSpinner, otherwise a selection starts
	 * no fetch; ldxx_arr is tied to updateSpinner_ldxx the same way.
	 */
	private String[] gzjd_arr = { "政府组成部门", "镇区", "其他部门" };
	private String[] gzjd_arr2 = { "咨询", "投诉", "建议" };
	private String[] ldxx_arr = { "书记信箱", "区长信箱", "部门信箱", "镇区信箱" };
	private LinearLayout ldxxlayout;
	private EditText ldxx_title;// 领导信箱 标题
	private EditText ldxx_content;// 领导信箱 内容
	private EditText ldxx_phoneNum; // 领导信箱 联系电话
	private Spinner ldxx_spinner;
	private Spinner xx_spinner;
	private Button ldxx_button_save;
	private Button ldxx_button_ok;

	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	/**
	 * mMonth is zero-based like Calendar.MONTH and DatePicker, and only updateDateDisplay adds 1
	 * for display.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	public static ArrayList<String> backflaglist;
	/**
	 * Holds the CateNum of the chosen category, set just before addSbInfo sends it.
	 */
	protected String sbLanmuNum;

	@Override
	public String setTitle() {
		return getString(R.string.bottom_title_gzcy);
	}

	@SuppressWarnings("deprecation")
	@Override
	public int getLayoutInt() {
		return R.layout.wmh_gzcyview;
	}

	@Override
	public void initControls() throws Exception {
		// The first tab starts selected: its button is disabled and the other two lose their
		// backgrounds, matching the state clickTab1 produces.
		TABINDEX = 1;
		top_right_bt.setVisibility(View.GONE);
		top_left_bt.setVisibility(View.INVISIBLE);
		top_left_bt.setOnClickListener(this);

		gjgl_Button = (Button) findBtn(R.id.frame_btn_gjgl);
		gzjd_Button = (Button) findBtn(R.id.frame_btn_gzjd);
		ldxx_Button = (Button) findBtn(R.id.frame_btn_ldxx);

		gjgl_Button.setText(getString(R.string.gzcy_tab1_name));
		gzjd_Button.setText(getString(R.string.gzcy_tab2_name));
		ldxx_Button.setText(getString(R.string.gzcy_tab3_name));
		gzjd_Button.setBackgroundDrawable(null);
		ldxx_Button.setBackgroundDrawable(null);
		gjgl_Button.setEnabled(false);

		// Each init call starts network tasks right away (ids 1 and 9 here), so spinners fill in
		// asynchronously after the screen appears.
		initGJGLLayout();

		initGZJDLayout();

		initLDXXLayout();

	}

	private void getSBLanmu() {
		// Result is handled by case 1 of refreshForNewTask, which fills sblmSP.
		new Task_GetXxsbCategory(this, 1, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	/**
	 * 获取政府信息
	 */
	private void getZFLanmu() {
		// Task ids 2 to 4 all end by replacing the adapter of gzjd_spinner3; only this one shows a
		// middle progress indicator.
		new Task_GetGzjdzf(this, 2, null, "正在初始化数据...", NewTask.ProgressMiddle);
	}

	/**
	 * 获取政区信息
	 */
	private void getZQLanmu() {
		new Task_GetGzjdzq(this, 3, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 获取其他信息
	 */
	private void getQTLanmu() {
		new Task_GetGzjdqt(this, 4, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 获取书记信箱
	 */
	private void getSJEmail() {
		// Task ids 5 to 8 all end by replacing the adapter of xx_spinner.
		new Task_GetLdsjZf(this, 5, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 获取区长信箱
	 */
	private void getQZEmail() {
		new Task_GetLdQzZf(this, 6, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 获取部门信箱
	 */
	private void getBMEmail() {
		new Task_GetLdBmZf(this, 7, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 获取镇区信箱
	 */
	private void getZQEmail() {
		new Task_GetLdZqZf(this, 8, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	private void getJDLX() {
		// Result is handled by case 9, which fills gzjd_LXSP from OUBoxModel entries.
		new Task_GetGzjdboxguid(this, 9, null, "正在初始化数据...", NewTask.ProgressNo);
	}

	/**
	 * 提交申报数据
	 */
	private void addSbInfo(String title, String LoginID, String content,
			String categorynum) {
		// The four keys are passed as the task's parameter map; task id 10 is shared with the
		// other two submit methods, so all three go through the same result case.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("LoginID", LoginID);
		map.put("content", content);
		map.put("categorynum", categorynum);
		new Task_AddSbInfo(this, 10, map, "正在提交数据...", NewTask.ProgressMiddle);
	}

	/**
	 * 提交工作监督数据
	 */
	private void addGzjdConsult() {
		// Same task id 10 as addSbInfo, so its outcome is reported by the same "提交成功!" or
		// Description toast.
		new Task_AddGzjdConsult(this, 10, null, "正在提交数据...", NewTask.ProgressMiddle);
	}

	/**
	 * 提交领导信箱数据
	 */
	private void addLDConsult() {
		new Task_AddLDConsult(this, 10, null, "正在提交数据...", NewTask.ProgressMiddle);
	}

	/**
	 * 初始化沟通管理界面数据
	 */
	private void initGJGLLayout() {
		gjglLayout = (LinearLayout) findViewById(R.id.gjgllayout);
		gjglTitle = (EditText) findEdit(R.id.gjgl_title);
		gjgledit = (EditText) findEdit(R.id.gjgl_content);
		attach_btn = (Button) findBtn(R.id.gjgl_btn_attach);
		sblmSP = (Spinner) findViewById(R.id.gjgl_spinner_sblm);

		final Calendar cdar = Calendar.getInstance();
		mYear = cdar.get(Calendar.YEAR);
		mMonth = cdar.get(Calendar.MONTH);
		mDay = cdar.get(Calendar.DAY_OF_MONTH);
		// 点击时间控件时获取日期
		date_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is routed through dateHandler, which calls showDialog(DATE_DIALOG_ID)
				// and so reaches onCreateDialog.
				Message msg = new Message();
				if (date_btn.equals(v)) {
					msg.what = SHOW_DATAPICK;
				}
				dateHandler.sendMessage(msg);
			}
		});
		// Fills showDate with today before the user picks anything, so the field is never blank.
		setDateTime();
		gjgl_ok_btn.setOnClickListener(this);
		getSBLanmu();
	}

	/**
	 * 初始化工作监督界面数据
	 */
	private void initGZJDLayout() {
		gzjdlayout = (LinearLayout) findViewById(R.id.gzjdlayout);
		// Hidden at start because the first tab is the one shown.
		gzjdlayout.setVisibility(View.GONE);
		gzjdTitle = findEdit(R.id.gzcy_title);
		gzjd_content = findEdit(R.id.gzjd_content);
		gzjd_phoneNum = findEdit(R.id.gzjd_phone);
		gzjd_SLDWSP = (Spinner) findViewById(R.id.gzjd_spinner_dw);
		// Built from the fixed array, so position 0 is "政府组成部门".
		adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gzjd_arr);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gzjd_SLDWSP.setAdapter(adapter1);

		gzjd_LXSP = (Spinner) findViewById(R.id.gzjd_spinner_lx);

		gzjd_spinner3 = (Spinner) findViewById(R.id.gzjd_spinner_xxdw);
		// The reception-type list is fetched once, unlike the department list, which is refetched
		// on every unit-type selection.
		getJDLX(); // 接待类型
		gzjd_btn_ok = findBtn(R.id.gzjd_btn_ok);
		// Each selection triggers a fresh fetch; for example choosing "镇区" runs task 3, whose
		// result sets zqLists and a new adapter on gzjd_spinner3.
		gzjd_SLDWSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String spValue = (String) gzjd_SLDWSP.getItemAtPosition(arg2);
				updateSpinner(spValue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Falls back to the first unit type when the selection is cleared.
				gzjd_SLDWSP.setSelection(0);
			}

		});
	}

	/**
	 * 更新工作监督下拉列表
	 */
	private void updateSpinner(String spValue) {
		// Values matching none of the three labels start no task, leaving gzjd_spinner3 as it was.
		if (spValue.equalsIgnoreCase("政府组成部门")) {
			getZFLanmu();
		} else if (spValue.equalsIgnoreCase("镇区")) {
			getZQLanmu();
		} else if (spValue.equalsIgnoreCase("其他部门")) {
			getQTLanmu();
		}

	}

	/**
	 * 更新领导信箱下拉列表
	 */
	private void updateSpinner_ldxx(String spValue) {
		// Maps each mailbox label to task ids 5 to 8; any other value does nothing.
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

	/**
	 * 初始化领导信箱界面数据
	 */
	private void initLDXXLayout() {
		ldxxlayout = (LinearLayout) findViewById(R.id.ldxxlayout);
		ldxx_phoneNum = (EditText) findEdit(R.id.ldxx_phone);
		ldxx_title = (EditText) findEdit(R.id.ldxx_title);
		ldxx_content = (EditText) findEdit(R.id.ldxx_content);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findBtn(R.id.ldxx_radiobutton1);
		radioButton2 = (RadioButton) findBtn(R.id.ldxx_radiobutton2);
		ldxx_button_ok = findBtn(R.id.ldxx_btn_ok);
		ldxx_spinner = (Spinner) findViewById(R.id.ldxx_spinner_email);
		adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ldxx_arr);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ldxx_spinner.setAdapter(adapter3);
		xx_spinner = (Spinner) findViewById(R.id.ldxx_spinner_xx);
		// Each mailbox-type selection refetches the target list and replaces xx_spinner's adapter
		// through refreshForNewTask.
		ldxx_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String spValue = (String) ldxx_spinner.getItemAtPosition(arg2);
				updateSpinner_ldxx(spValue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				ldxx_spinner.setSelection(0);
			}

		});
	}

	/**
	 * 附件列表
	 */
	private void showAttachMenu() {
		// Only one source is offered, so index 0 is the only case handled; it opens
		// FileChooseView.
		String[] item = new String[] { "手机内存卡" };
		showAlertMenu(WMH_GZCY_View.this, item, "附件来自于：",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startActivity(new Intent(WMH_GZCY_View.this,
									FileChooseView.class));
							break;
						}
					}
				});
	}

	/**
	 * 弹出框样式
	 * 
	 * @param con
	 * @param item
	 * @param title
	 * @param listener
	 */
	public static void showAlertMenu(Context con, String[] item, String title,
			DialogInterface.OnClickListener listener) {
		// The listener gets the index of the tapped item in the item array, and the platform
		// closes the dialog after a tap.
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle(title);
		builder.setItems(item, listener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void setDateTime() {
		// Resets the stored date to today and redraws it; any earlier pick is overwritten.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		updateDateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Pads month and day to two digits in year-month-day form, for example mMonth 0 and mDay 7
		// give month 01 and day 07 after the +1 shift.
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker's month is zero-based and stored as is; updateDateDisplay applies the +1.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The activity's managed-dialog mechanism calls this for each id it has not created yet,
		// seeding the picker from the stored date; unknown ids yield null.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Pushes the stored date into a dialog, casting it to DatePickerDialog, so any other dialog
	 * type would throw ClassCastException.
	 */
	protected void onPrepareDilog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	@Override
	public void refresh(Object... param) throws Exception {

	}

	int page = 1;

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		// param[0] is the task result: "nolocal" means no cached copy, otherwise a field name in
		// the text marks a parsable list and anything else is shown through its Description
		// attribute.
		switch (TaskId) {
		case 1:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// "CateName" appearing anywhere in the text is taken as proof that a category list
				// came back.
				if (bs.contains("CateName")) {
					sblmLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "CateList"),
							CateModel.class);
					// A fresh adapter each time, with the placeholder at 0 so position i maps to
					// sblmLists entry i - 1.
					ArrayAdapter<String> sblmAdp = getSPAdapter();
					sblmAdp.add("请选择...");
					for (int i = 0; i < sblmLists.size(); i++) {
						sblmAdp.add(sblmLists.get(i).CateName);
					}
					sblmSP.setAdapter(sblmAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 2: // 政府
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					zfLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					ArrayAdapter<String> zfAdp = getSPAdapter();
					zfAdp.add("请选择...");
					for (int i = 0; i < zfLists.size(); i++) {
						zfAdp.add(zfLists.get(i).ouName);
					}
					gzjd_spinner3.setAdapter(zfAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 3: // 镇区
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					// This case and case 4 read the element named "OuList", while the other list
					// cases read "OUList".
					zqLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OuList"),
							ZFOUModel.class);
					ArrayAdapter<String> zqAdp = getSPAdapter();
					zqAdp.add("请选择...");
					for (int i = 0; i < zqLists.size(); i++) {
						zqAdp.add(zqLists.get(i).ouName);
					}
					// Replaces whatever list the previous unit type put in gzjd_spinner3.
					gzjd_spinner3.setAdapter(zqAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 4: // 其他
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					qtLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OuList"),
							ZFOUModel.class);
					ArrayAdapter<String> qtAdp = getSPAdapter();
					qtAdp.add("请选择...");
					for (int i = 0; i < qtLists.size(); i++) {
						qtAdp.add(qtLists.get(i).ouName);
					}
					gzjd_spinner3.setAdapter(qtAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;

		case 5: // 书记信箱
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					sjxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					ArrayAdapter<String> sjAdp = getSPAdapter();
					sjAdp.add("请选择...");
					for (int i = 0; i < sjxxLists.size(); i++) {
						sjAdp.add(sjxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(sjAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 6: // 区长信箱
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					qzxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					ArrayAdapter<String> qzAdp = getSPAdapter();
					qzAdp.add("请选择...");
					for (int i = 0; i < qzxxLists.size(); i++) {
						qzAdp.add(qzxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(qzAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 7: // 部门
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					bmxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					ArrayAdapter<String> bmAdp = getSPAdapter();
					bmAdp.add("请选择...");
					for (int i = 0; i < bmxxLists.size(); i++) {
						bmAdp.add(bmxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(bmAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 8: // 镇区信箱
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				if (bs.contains("ouName")) {
					zqxxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							ZFOUModel.class);
					ArrayAdapter<String> zqAdp = getSPAdapter();
					zqAdp.add("请选择...");
					for (int i = 0; i < zqxxLists.size(); i++) {
						zqAdp.add(zqxxLists.get(i).ouName);
					}
					xx_spinner.setAdapter(zqAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		case 9: // 接待类型
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// Reception types are marked by "BoxName" and parsed into OUBoxModel instead of
				// ZFOUModel.
				if (bs.contains("BoxName")) {
					lxLists = XMLUtil.DomAnalysisCommon(
							StringHelp.getXMLAttOut(bs, "OUList"),
							OUBoxModel.class);
					ArrayAdapter<String> lxAdp = getSPAdapter();
					lxAdp.add("请选择...");
					for (int i = 0; i < lxLists.size(); i++) {
						lxAdp.add(lxLists.get(i).BoxName);
					}
					gzjd_LXSP.setAdapter(lxAdp);
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;

		case 10:
			if (param[0].toString().equals("nolocal")) {
				ToastHelp.showAndroidToastWorning(this, "本地无此缓存!请联网获取!");
			} else {
				String bs = param[0].toString();
				// Only the exact text "sucess" counts as success; any other text is parsed for its
				// Description.
				if (bs.equals("sucess")) {
					ToastHelp.showAndroidToastWorning(this, "提交成功!");
				} else {
					ToastHelp.showAndroidToastWorning(this, StringHelp
							.getXMLAtt(bs, "Description"));
				}

			}
			break;
		}
	}

	private ArrayAdapter<String> getSPAdapter() {
		// Created without a backing array so add() works; an adapter built from a fixed array,
		// like adapter1, would throw on add.
		ArrayAdapter<String> adp_sp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adp_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adp_sp;
	}

	@Override
	public void superOnClick(View v) {
		// The back button and the attachment button leave the tab buttons untouched. A click on a
		// tab button re-enables and clears the other two tab buttons.
		if (v != top_left_bt) {
			if (v == attach_btn) {
				showAttachMenu();
			} else {
				/** 按钮点击 */
				if (v == gjgl_Button) {
					gjgl_Button.setEnabled(false);
					gjgl_Button.setBackgroundResource(R.drawable.shhp_tab_button_bg);
					clickTab1();
				} else if (v == gzjd_Button || v == ldxx_Button) {
					gjgl_Button.setBackgroundDrawable(null);
					gjgl_Button.setEnabled(true);
				}
				if (v == gzjd_Button) {
					gzjd_Button.setEnabled(false);
					gzjd_Button.setBackgroundResource(R.drawable.shhp_tab_button_bg);
					clickTab2();
				} else if (v == gjgl_Button || v == ldxx_Button) {
					gzjd_Button.setEnabled(true);
					gzjd_Button.setBackgroundDrawable(null);
				}
				if (v == ldxx_Button) {
					clickTab3();
					ldxx_Button.setEnabled(false);
					ldxx_Button.setBackgroundResource(R.drawable.shhp_tab_button_bg);
				} else if (v == gjgl_Button || v == gzjd_Button) {
					ldxx_Button.setEnabled(true);
					ldxx_Button.setBackgroundDrawable(null);
				}
				// The submit, send and attach buttons fall through the tab checks without
				// matching, so only their own branch acts.
				if (v == gjgl_ok_btn) {
					String title = gjglTitle.getText().toString();
					String loginid = "1"; // 用户登录ID
					String content = gjgledit.getText().toString();
					// 获取申报栏目的
					int i = sblmSP.getSelectedItemPosition();
					// position 0 of the spinner is the "请选择..." placeholder
					if (sblmLists == null || i < 1 || i > sblmLists.size()) {
						ToastHelp.showAndroidToastWorning(this, "请选择申报栏目!");
					} else {
						// With the placeholder at position 0, position 3 selects sblmLists entry
						// 2, whose CateNum is sent.
						sbLanmuNum = sblmLists.get(i - 1).CateNum;
						addSbInfo(title, loginid, content, sbLanmuNum);
					}
				}
				if (v == gzjd_btn_ok) {
					addGzjdConsult();
				}
				if (v == ldxx_button_ok) {
					addLDConsult();
				}
			}
		}
		// Called for every click, including the back button, so the base class still gets its own
		// click handling.
		super.superOnClick(v);
	}

	private void clickTab2() {
		// Each clickTab method shows exactly one of the three layouts and hides the other two.
		TABINDEX = 2;
		ldxxlayout.setVisibility(View.GONE);
		gzjdlayout.setVisibility(View.VISIBLE);
		gjglLayout.setVisibility(View.GONE);

	}

	private void clickTab1() {
		TABINDEX = 1;
		ldxxlayout.setVisibility(View.GONE);
		gzjdlayout.setVisibility(View.GONE);
		gjglLayout.setVisibility(View.VISIBLE);

	}

	private void clickTab3() {
		TABINDEX = 3;
		ldxxlayout.setVisibility(View.VISIBLE);
		gzjdlayout.setVisibility(View.GONE);
		gjglLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// When the config flag asks for a network check and none is available, a dialog offers the
		// wireless settings screen; "取消" has no listener and only closes it.
		if (WMHConfig.ischeckNetWork && !fp.isNetworkConnected()) {
			final SuperDialog sv = new SuperDialog(WMH_GZCY_View.this);
			sv.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent wifiSettingsIntent = new Intent(
							"android.settings.WIRELESS_SETTINGS");
					WMH_GZCY_View.this.startActivity(wifiSettingsIntent);
					sv.dismiss();
				}
			}).setMessage("网络异常,请检查网络设置!").setNegativeButton("取消", null).show();
		}
		// Runs whether or not the dialog was shown, so the activity always resumes normally.
		super.onResume();
	}

}
