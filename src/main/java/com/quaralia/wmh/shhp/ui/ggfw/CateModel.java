/*
 * Serializable holder for a category's number, name and IsLeaf flag, read and written directly
 * through public fields.
 */
package com.quaralia.wmh.shhp.ui.ggfw;

import java.io.Serializable;

public class CateModel implements Serializable {
	private static final long serialVersionUID = 6576566198316815187L;
	
	public String CateNum; // 分类ID
	public String CateName; // 分类名称
	public String IsLeaf;
}
