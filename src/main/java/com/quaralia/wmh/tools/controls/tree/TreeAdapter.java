/*
 * Adapts a Node tree to a ListView. The constructor flattens the tree once, in pre-order, into
 * allNodes, and filterNode keeps in showNodes only the nodes whose ancestors are all expanded.
 * List positions always index showNodes. Every change to expansion reruns filterNode and then
 * notifyDataSetChanged. Check changes from row checkboxes go through checkNode, which applies
 * single- or multi-select rules to the Node flags themselves, so getSeletedNodes reads the result
 * from the tree.
 */
package com.quaralia.wmh.tools.controls.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.wmh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：只显示祖先都已展开的节点。
 * type 为 1 时单选（选中一个节点会取消其他节点）；其他值为多选，勾选或取消一个节点时其子孙节点随之变化，
 * 取消时其祖先节点也取消。
 */
public class TreeAdapter extends BaseAdapter {
	private LayoutInflater lif;
	private int type;
	/**
	 * Pre-order snapshot taken in the constructor; nodes added to the tree later are not included.
	 */
	private List<Node> allNodes = new ArrayList<Node>();
	/**
	 * The subset of allNodes currently shown, in the same order; rebuilt by filterNode.
	 */
	private List<Node> showNodes = new ArrayList<Node>();
	private boolean hasCheckBox = true;
	/**
	 * -1 means no expand/collapse icons are shown; they are set together through
	 * setExpandedCollapsedIcon.
	 */
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	/**
	 * Pixels per tree level.
	 */
	private int indent;

	public TreeAdapter(Context con, Node root, int type) {
		this.lif = LayoutInflater.from(con);
		this.type = type;
		// 20 dp converted to pixels; for example, density 1.5 gives 30 px per level.
		this.indent = (int) (20 * con.getResources().getDisplayMetrics().density);
		// Must run before filterNode, which reads allNodes.
		addNode(root);
		filterNode();
	}

	/**
	 * Parents are added before their children, so visible rows appear in tree order.
	 */
	private void addNode(Node node) {
		allNodes.add(node);
		for (Node n : node.getChildren()) {
			addNode(n);
		}
	}

	/**
	 * Must be rerun after any expanded flag changes, or the list shows stale rows.
	 */
	private void filterNode() {
		showNodes.clear();
		for (Node n : allNodes) {
			if (n.isVisible()) {
				showNodes.add(n);
			}
		}
	}

	/**
	 * 是否显示复选框
	 */
	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
		notifyDataSetChanged();
	}

	/**
	 * 展开/折叠图标
	 */
	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
		notifyDataSetChanged();
	}

	/**
	 * 展开到第 level 层：层级小于 level 的节点展开，其余折叠
	 */
	public void setExpandLevel(int level) {
		for (Node n : allNodes) {
			// For example, level 1 expands only the root, so the root and its direct children are
			// shown.
			n.setExpanded(n.getLevel() < level);
		}
		filterNode();
		notifyDataSetChanged();
	}

	/**
	 * 展开或折叠当前列表第 position 行的节点，叶子节点不变
	 */
	public void ExpandOrCollapse(int position) {
		// The position is a row in showNodes, valid only for the list as currently displayed.
		Node n = showNodes.get(position);
		if (!n.isLeaf()) {
			n.setExpanded(!n.isExpanded());
			filterNode();
			notifyDataSetChanged();
		}
	}

	/**
	 * 选中的节点（不含没有复选框的节点）
	 */
	public List<Node> getSeletedNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (Node n : allNodes) {
			// Returned in pre-order; nodes hidden by collapsed ancestors are still included.
			if (n.hasCheckBox() && n.isChecked()) {
				nodes.add(n);
			}
		}
		return nodes;
	}

	/**
	 * In type 1, checking clears every node first, so exactly one stays checked, while unchecking
	 * clears only this node. In other types, the whole subtree follows the new state, and
	 * unchecking also clears all ancestors; checking never checks a parent.
	 */
	private void checkNode(Node node, boolean checked) {
		if (type == 1) {
			if (checked) {
				for (Node n : allNodes) {
					n.setChecked(false);
				}
			}
			node.setChecked(checked);
		} else {
			checkChildren(node, checked);
			if (!checked) {
				for (Node p = node.getParent(); p != null; p = p.getParent()) {
					p.setChecked(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	private void checkChildren(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node n : node.getChildren()) {
			checkChildren(n, checked);
		}
	}

	/**
	 * Counts only visible rows, not the whole tree.
	 */
	@Override
	public int getCount() {
		return showNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return showNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every visible property and the click listener are set on each bind,
	 * never only on creation.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = lif.inflate(R.layout.listview_item_tree, parent, false);
			holder = new ViewHolder();
			holder.tvPadding = (TextView) convertView.findViewById(R.id.tvPadding);
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			holder.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the checkbox listener works on the node for this bind.
		final Node n = showNodes.get(position);

		// 缩进
		holder.tvPadding.setPadding(n.getLevel() * indent, 0, 0, 0);

		if (n.isLeaf() || expandedIcon == -1) {
			// INVISIBLE keeps the icon's space, so leaf text lines up with branch text at the same
			// level.
			holder.ivExEc.setVisibility(View.INVISIBLE);
		} else {
			holder.ivExEc.setVisibility(View.VISIBLE);
			holder.ivExEc.setImageResource(n.isExpanded() ? expandedIcon : collapsedIcon);
		}

		if (hasCheckBox && n.hasCheckBox()) {
			holder.chbSelect.setVisibility(View.VISIBLE);
			holder.chbSelect.setChecked(n.isChecked());
			// Replaced on each bind, so a recycled checkbox always acts on its current node.
			holder.chbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkNode(n, ((CheckBox) v).isChecked());
				}
			});
		} else {
			// GONE removes the checkbox's space when it is hidden globally or for this node.
			holder.chbSelect.setVisibility(View.GONE);
		}

		// A node with icon -1 shows no icon, and its space collapses.
		if (n.getIcon() == -1) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setImageResource(n.getIcon());
		}

		holder.tvText.setText(n.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView tvPadding;
		ImageView ivExEc;
		CheckBox chbSelect;
		ImageView ivIcon;
		TextView tvText;
	}
}
