/*
 * Shows a checkable code-item tree and passes the checked nodes back to the calling screen through
 * a static list. initControls reads the intent extras, shows a spinner and queues an
 * InitCodeItemTreeTask on MainService. refresh then receives a status and an adapter, dismisses
 * the spinner and installs the adapter on success. The confirm button copies the checked nodes
 * into chooseNodeData and closes the screen, where TreeDateDealHelp later reads them. The menu's
 * reload entry deletes the blob cached under nodeKey before reloading, so the task builds the tree
 * again from the server.
 */
package com.quaralia.wmh.tools.controls.tree.codeitemtree;

import android.app.ProgressDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.controls.tree.Node;
import com.quaralia.wmh.tools.controls.tree.TreeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeItemTree extends SuperView{
	private ListView lv;
	private ProgressDialog m_Dialog;
	/**
	 * Shared across screens: each map holds the keys text, param1 and param2 of one checked node.
	 * It is emptied here before each confirm and again by the consumer after reading.
	 */
	public static List<Map<String, String>> chooseNodeData = new ArrayList<Map<String, String>>();//选中的节点

	@Override
	public void initControls() throws Exception {
		lv = (ListView) findViewById(R.id.code_list);
		lv.setOnItemClickListener(this);
		top_right_bt.setVisibility(View.VISIBLE);
		top_right_bt.setOnClickListener(this);
		top_right_bt.setText("确定");
		String viewTitle = getIntent().getStringExtra("viewTitle");
		top_title.setText(viewTitle);
		getData();
	}
	
	/**
	 * Copies the intent extras into the task's parameter map; type falls back to 0 and
	 * unleafchoose to false when the extra is absent.
	 */
	private void getData(){
		showProgressDialog();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("CodeName", getIntent().getStringExtra("CodeName"));
		param.put("rootitemvalue", getIntent().getStringExtra("rootitemvalue"));
		param.put("style", getIntent().getStringExtra("style"));
		param.put("type", getIntent().getIntExtra("type", 0));
		param.put("unleafchoose", getIntent().getBooleanExtra("unleafchoose", false));
		param.put("nodeKey", getIntent().getStringExtra("nodeKey"));
		param.put("backgetDataMethod", getIntent().getStringExtra("backgetDataMethod"));
		Task task = new InitCodeItemTreeTask(this, param);
		MainService.addTask(task);
	}
	/**
	 * The dialog is cancelable, so the user can dismiss it early; refresh still calls dismiss when
	 * the task reports back.
	 */
	private void showProgressDialog(){
		m_Dialog = new ProgressDialog(this);
		m_Dialog.setMessage("正在加载数据...");
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_Dialog.setCancelable(true);
		m_Dialog.show();
	}
	/**
	 * param[0] is the status and param[1] the adapter. On any status other than NORMAL no adapter
	 * is set, and the confirm button then returns without closing the screen.
	 */
	@Override
	public void refresh(Object... param) {
		m_Dialog.dismiss();
		if(param[0].toString().equals(MainService.NORMAL)){
			lv.setAdapter((ListAdapter) param[1]);
		}
	}

	@Override
	public int getLayoutInt() {
		return R.layout.tree;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}
	/**
	 * A tap only expands or collapses the row; checking is left to the adapter's checkboxes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((TreeAdapter)parent.getAdapter()).ExpandOrCollapse(position);
	}

	@Override
	public void superOnClick(View v) {
		if(v == top_right_bt){
			if(lv.getAdapter() == null){
				return;
			}
			// Clearing first keeps picks from an earlier confirm from mixing with the current
			// ones.
			chooseNodeData.clear();
			List<Node> nodes = ((TreeAdapter)lv.getAdapter()).getSeletedNodes();
			for (int i = 0; i < nodes.size(); i++) {
				Node n = nodes.get(i);
				boolean isleaf = true;
				if(isleaf){
					Map<String,String> map = new HashMap<String, String>();
					map.put("text", n.getText());
					map.put("param1", n.getParam1());
					map.put("param2", n.getParam2());
					chooseNodeData.add(map);
				}
			}
			this.finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "刷新数据");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case 1:
				// With the cached blob removed, the next task finds nothing in DBHelp.getRes and
				// rebuilds the tree over HTTP.
				DBHelp.deleteResData(this, getIntent().getStringExtra("nodeKey"));
				getData();
				break;
			default:
				break;
		}
		return true;
	}
}
