/*
 * Bundles an icon's image id, title and target class with an Intent that carries the title as
 * "viewtitle" and targets that class.
 */
package com.quaralia.wmh.bizlogic;

import android.content.Context;
import android.content.Intent;

public class GVIcon {
	// 图片
	public int iconImage;

	public String iconTitle;

	public Class intentviews;

	public Intent intent;

	public GVIcon(Context con, int resId, String iconTitle, Class intentviews,
			Intent intent) {
		super();
		this.iconImage = resId;
		this.iconTitle = iconTitle;
		this.intentviews = intentviews;
		// The caller's Intent is modified in place; null gets a new one.
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("viewtitle", iconTitle);
		this.intent = intent;

		if (intentviews != null)
			this.intent.setClass(con, intentviews);
	}

}
