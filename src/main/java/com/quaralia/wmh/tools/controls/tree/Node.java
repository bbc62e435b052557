/*
 * Tree node that links to its parent and keeps an ordered list of children, with display text, two
 * values, an icon id and checkbox, checked and expanded flags. add keeps the parent and child
 * links consistent. getLevel and isVisible walk up the parent chain, and TreeAdapter reads these
 * flags to build its list rows. Because parent and children are both serialized fields, writing
 * any node writes the whole connected tree.
 */
package com.quaralia.wmh.tools.controls.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树节点。整棵树会被序列化后缓存到 res 表，所以必须可序列化。
 * text 为显示文字，param1/param2 为附带的值（码表中为 ItemValue/CodeName）。
 */
public class Node implements Serializable {
	/**
	 * Fixed so stored trees still deserialize after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String text;
	private String param1;
	private String param2;
	/**
	 * Null only for the root; getLevel and isVisible stop there.
	 */
	private Node parent;
	/**
	 * getChildren returns this list itself, so adding to it directly skips setting the child's
	 * parent.
	 */
	private List<Node> children = new ArrayList<Node>();
	/**
	 * -1 means no icon; TreeAdapter hides the icon view for that value.
	 */
	private int icon = -1;
	/**
	 * Nodes have a checkbox by default; set false to keep a node out of selection.
	 */
	private boolean checkBox = true;
	private boolean checked = false;
	/**
	 * Nodes start expanded, so the whole tree is visible until something collapses it.
	 */
	private boolean expanded = true;

	public Node(String text, String param1, String param2) {
		this.text = text;
		this.param1 = param1;
		this.param2 = param2;
	}

	public String getText() {
		return text;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * 添加子节点
	 */
	public void add(Node n) {
		// Setting the parent first keeps getLevel and isVisible correct for the new child.
		n.setParent(this);
		children.add(n);
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * 层级，根节点为 0
	 */
	public int getLevel() {
		// Walks up one level per ancestor; for example, a grandchild of the root returns 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean hasCheckBox() {
		return checkBox;
	}

	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 所有祖先节点都展开时才显示
	 */
	public boolean isVisible() {
		// Only ancestors are checked, so a collapsed node is itself still shown and only its
		// descendants are hidden.
		for (Node p = parent; p != null; p = p.getParent()) {
			if (!p.isExpanded()) {
				return false;
			}
		}
		return true;
	}
}
