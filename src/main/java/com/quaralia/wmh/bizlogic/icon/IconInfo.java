/*
 * Holds the data for one icon entry: an image resource int, a title, a sort position, a target
 * class, an isShow int and an optional click callback. Callers build it through the constructor,
 * attach a callback with setOnClickListener, then call executeOnClickListener to run it.
 */
package com.quaralia.wmh.bizlogic.icon;

/**
 * @Title: IconInfo
 */
public class IconInfo {
	public int               iconImage; // icon图标
	public String            iconTitle; // icon名称
	public int               position;  //排序
	public Class             intentviews;//指向的class
	/**
	 * Stays null until setOnClickListener is called.
	 */
	private OnClickListener clickListener;//点击事件监听
	public int isShow;
	

	public IconInfo(int i, String t, int p, Class intw, int isShow) {
		iconImage = i;
		iconTitle = t;
		position = p;
		intentviews = intw;
		this.isShow=isShow;
	}

	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	public OnClickListener getOnClickListener() {
		return this.clickListener;
	}

	/**
	 * Calls the stored listener directly, so setOnClickListener must have been called first;
	 * otherwise clickListener is null and this throws NullPointerException.
	 */
	public void executeOnClickListener() {
		this.clickListener.onClick();
	}

	public interface OnClickListener {
		void onClick();
	}
}
