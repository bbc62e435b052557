/*
 * Activity that shows a code-item tree and returns the user's checked nodes through a shared
 * static list. initControls reads the launch extras, shows a spinner and queues GetTreeDataTask on
 * MainService. refresh later installs the resulting adapter, and item clicks expand or collapse
 * nodes. The confirm button copies the selected nodes into chooseNodeData before finishing.
 */
package com.quaralia.wmh.tools.controls.tree;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.service.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tree extends SuperView {
	private ListView lv;
	private String treetitle;
	private String itemname;
	private String rootitemvalue;
	private boolean unleafchoose;
	/**
	 * Holds one map per selected node with keys text, param1 and param2; it is cleared on each
	 * confirm and, being static, outlives the activity.
	 */
	public static List<Map<String,String>> chooseNodeData = new ArrayList<Map<String,String>>();
	private ProgressDialog m_Dialog;
	private String style;
	private int type;

	@Override
	public void initControls() throws Exception {
		lv = (ListView) findViewById(R.id.code_list);
		lv.setOnItemClickListener(this);

		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(this);
		top_right_bt.setText("确定");

		treetitle = getIntent().getStringExtra("treetitle");
		itemname = getIntent().getStringExtra("itemname");
		rootitemvalue = getIntent().getStringExtra("rootitemvalue");
		unleafchoose = getIntent().getBooleanExtra("unleafchoose", false);
		style = getIntent().getStringExtra("style");
		type = getIntent().getIntExtra("type", 1);
		// Without a title the screen closes at once and no task is queued.
		if (treetitle == null) {
			finish();
		} else {
			top_title.setText(treetitle);
			showProgressDialog();// 显示进度条
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("rootitemvalue", rootitemvalue);
			params.put("ItemName", itemname);
			params.put("style", style);
			params.put("unleafchoose", unleafchoose);
			params.put("type", type);
			Task task = new GetTreeDataTask(this, params);
			MainService.addTask(task);
		}
	}

	private void showProgressDialog() {
		m_Dialog = new ProgressDialog(this);
		m_Dialog.setMessage("正在加载数据...");
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 风格
		m_Dialog.setCancelable(true);
		m_Dialog.show();
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the status and param[1] the adapter; the dialog is dismissed whatever the
		// status, so a failed load leaves the list empty.
		if (param[0].toString().equals(MainService.NORMAL)) {
			lv.setAdapter((ListAdapter) param[1]);
		}
		m_Dialog.dismiss();
	}

	@Override
	public int getLayoutInt() {
		return R.layout.tree;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((TreeAdapter)parent.getAdapter()).ExpandOrCollapse(position);
	}

	@Override
	public void superOnClick(View v) {
		// 获取选中节点
		if (v == top_right_bt) {
			// Pressing confirm before loading finishes does nothing, since no adapter is set yet.
			if (lv.getAdapter() == null) {
				return;
			}
			chooseNodeData.clear();
			List<Node> nodes = ((TreeAdapter)lv.getAdapter()).getSeletedNodes();
			for (int i = 0; i < nodes.size(); i++) {
				Node n = nodes.get(i);
				boolean isleaf = true;
				if (isleaf) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("text", n.getText());
					map.put("param1", n.getParam1());
					map.put("param2", n.getParam2());
					chooseNodeData.add(map);
				}

			}
			finish();
		}
		
	}
	
}
