/*
 * Holds the data for one settings row: a left icon, a title, info text and a right image. It also
 * keeps a click callback that the owner sets first and later fires with the tapped view.
 */
package com.quaralia.wmh.ui.sysconfig;

import android.view.View;

public class SettingListModel {
    public int icon_left;
    public String title;
    public String info;
    public int img_right;

    private OnClickListener clickListener;

    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void executeOnClickListener(View v) {
        clickListener.onClick(v);
    }

    public interface OnClickListener {
        void onClick(View v);
    }

}
