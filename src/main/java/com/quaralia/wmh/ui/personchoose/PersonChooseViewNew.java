/*
 * Shows a department tree for choosing people, with each list adapter built by a queued
 * GetPersonChooseAdapterTask. Every navigation, clear or search loads raw rows from DBHelp into
 * mData and calls setTask, which queues that list in pendingData and hands it to the task through
 * MainService. The task also gets the static chosen-person and department lists and the names box.
 * refresh receives a job status and an adapter and pairs them with the oldest queued list; on
 * success it shows the adapter and records that list in shownData for item clicks. Selections sit
 * in static lists shared across instances, so initData resets them.
 */
package com.quaralia.wmh.ui.personchoose;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.bizlogic.mobileoa.GetPersonChooseAdapterTask;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonChooseViewNew extends SuperView {
	private ListView lv;
	private Button btCX;
	public static final int GetPersonChooseAdapter = 1;

	public static List<Map<String, String>> clist = new ArrayList<Map<String, String>>();// 已选中的人员列表
	/**
	 * Static like clist and cleared together with it by the clear button and initData; it is
	 * passed to each task alongside clist.
	 */
	public static List<Map<String, String>> deptslist = new ArrayList<Map<String, String>>();
	private EditText etCX, et;
	private RelativeLayout pc1_ll_cz;
	private Button btClean_pc, btConfirm_pc;
	private ArrayList<String> backflaglist = new ArrayList<String>();// 部门层级浏览的记录
	private List<Map<String, Object>> mData;
	// The lists of the queued tasks, oldest first, and the list behind the adapter now on screen.
	private LinkedList<List<Map<String, Object>>> pendingData = new LinkedList<List<Map<String, Object>>>();
	private List<Map<String, Object>> shownData;
	/**
	 * An empty id selects the root level; it stays empty here, so every top-level reload shows the
	 * root.
	 */
	private String ouguid = "";

	@Override
	public void initControls() {
		top_left_bt.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lvContacts);
		et = (EditText) findViewById(R.id.et_pcselected);
		btClean_pc = (Button) findViewById(R.id.btClean_pc);
		btConfirm_pc = (Button) findViewById(R.id.btConfirm_pc);

		setTextViewFontColor(et);
		setTextViewFontColor(btClean_pc);
		setTextViewFontColor(btConfirm_pc);

		etCX = (EditText) findViewById(R.id.et_cz1);
		btCX = (Button) findViewById(R.id.bt_cz1);
		pc1_ll_cz = (RelativeLayout) findViewById(R.id.pc1_ll_cz);

		btCX.setOnClickListener(this);
		btClean_pc.setOnClickListener(this);
		btConfirm_pc.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		getIntent().getBooleanExtra("hidesearch", false);
		pc1_ll_cz.setVisibility(View.VISIBLE);
		mData = getData(ouguid);
		setTask();
		// Restores the names box from selections still held in the static list from an earlier
		// visit.
		if (clist.size() > 0) {
			String[] info = StringHelp.dealChooseListToString(clist);
			et.setText(info[0]);
		}
	}

	void setTask() {
		top_pb.setVisibility(View.VISIBLE);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("mData", mData);
		// Lists are queued in the same order as tasks are added, which lets refresh pair each
		// result with its list by polling.
		pendingData.add(mData);
		param.put("clist", clist);
		param.put("deptslist", deptslist);
		param.put("et", et);
		Task task = new GetPersonChooseAdapterTask(PersonChooseViewNew.this, param);
		MainService.addTask(task);

	}

	public static void initData() {
		clist.clear();
		deptslist.clear();
	}

	@Override
	public void refresh(Object... param) {

		String job = param[0].toString();
		// Polls before checking the status so that a failed task still consumes its queued list;
		// otherwise later results would be paired with the wrong rows.
		List<Map<String, Object>> data = pendingData.poll();
		if (job.equals(MainService.NORMAL)) {
			lv.setAdapter((ListAdapter) param[1]);
			shownData = data;
		}
		top_pb.setVisibility(View.INVISIBLE);
	}

	@Override
	public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Uses shownData, not mData, because mData may already hold a newer list whose adapter
			// has not arrived; clicks must index the rows actually on screen.
			if (shownData.get(position).get("info").equals("部门")) {
				backflaglist.add(shownData.get(position).get("guid").toString());
				mData = getData(shownData.get(position).get("guid").toString());
				setTask();
			}

		} catch (Exception e) {
			LogHelp.Log2SDErr(e);
		}
	}

	@Override
	public void superOnClick(View v) {
		if (v == this.top_left_bt) {
			backLogic();
		} else if (v == this.btClean_pc) {
			clist.clear();
			deptslist.clear();
			et.setText("");
			mData = getData(ouguid);
			setTask();
		} else if (v == this.btConfirm_pc) {
			// Confirming only closes the screen; the chosen people stay in the static lists for
			// the caller to read.
			finish();

		} else if (v == this.btCX) {
			mData = getDataForCX(etCX.getText().toString().trim());
			setTask();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etCX.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	private List<Map<String, Object>> getData(String guid) {
		return DBHelp.getRootDeptMapReturnForPersonChoose(this, 0, guid);
	}

	private List<Map<String, Object>> getDataForCX(String tj) {
		return DBHelp.getUserOnPyForPersonChoose(this, tj);
	}

	/**
	 * Same level stack as the other picker: at the top back closes the screen; one level up
	 * reloads the root, deeper reloads the second-to-last department; then the last entry is
	 * popped.
	 */
	public void backLogic() {
		if (backflaglist.size() == 0) {
			finish();
		} else if (backflaglist.size() == 1) {
			mData = getData(ouguid);
			setTask();
		} else {
			mData = getData(backflaglist.get((backflaglist.size() - 2)));
			setTask();
		}
		if (backflaglist.size() > 0) {
			backflaglist.remove((backflaglist.size() - 1));
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.personchoose1;
	}

	@Override
	public String setTitle() {
		return "人员选择";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}
}
