/*
 * Background task that loads a hierarchy of code items from the database into a checkable tree and
 * hands a configured TreeAdapter to the UI. exectue reads its parameters and fills a root node
 * through setNode. setNode recurses by parent value, using getData for each level, and exectue
 * then posts the adapter back with the message.
 */
package com.quaralia.wmh.tools.controls.tree;

import android.os.Message;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.bizlogic.Task;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.CodeItemsModel;

import java.util.HashMap;
import java.util.List;

public class GetTreeDataTask extends Task {
	private String ItemName;
	private String style;
	private boolean unleafchoose;
	public GetTreeDataTask(SuperView con, HashMap<String, Object> param) {
		super(con, param);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		String rootitemvalue = getParam().get("rootitemvalue").toString();
		ItemName = getParam().get("ItemName").toString();
		style = getParam().get("style")==null? null:getParam().get("style").toString();
		// unleafchoose and type are unboxed, so both keys must be present; style alone may be
		// missing.
		unleafchoose = (Boolean) getParam().get("unleafchoose");
		int type = (Integer) getParam().get("type");
		Node root = new Node("类别列表", null, null);
		root.setIcon(R.drawable.tree_ex);
		setNode(rootitemvalue, root);
		// Set after setNode, which turns the checkbox on for any node that has children, so that
		// the synthetic root stays without one.
		root.setCheckBox(false);
		TreeAdapter ta = new TreeAdapter(getCon(), root,type);
		ta.setCheckBox(true);
		ta.setExpandedCollapsedIcon(R.drawable.tree_ex, R.drawable.tree_ec);
		ta.setExpandLevel(1);
		setMessageToRefreshUI(mess, getCon(), ta);
	}

	public void setNode(String parentitemvalue, Node node) {
		List<CodeItemsModel> list = getData(parentitemvalue);
		for (int i = 0; i < list.size(); i++) {
			Node n = new Node(list.get(i).ItemText, list.get(i).ItemValue,list.get(i).CodeName);
			n.setParent(node);
			n.setIcon(R.drawable.icon_police);
			n.setCheckBox(true);
			
			if (n.getParent() != null) {
				n.getParent().setIcon(R.drawable.icon_department);
				n.getParent().setCheckBox(true);
			}
			// With unleafchoose false, any node that gets a child loses its checkbox: for A with
			// child B, only B keeps one.
			if (!unleafchoose) {
				n.getParent().setIcon(R.drawable.icon_department);
				n.getParent().setCheckBox(false);
			}
			n.setExpanded(false);
			node.add(n);
			setNode(list.get(i).ItemValue, n);
		}
	}

	private List<CodeItemsModel> getData(String parentitemvalue) {
		List<CodeItemsModel> list = DBHelp.getChildCodeItems(getCon(), ItemName,
				parentitemvalue,style);
		return list;
	}

}
