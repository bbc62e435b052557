/*
 * Builds and shows a QuickAction popup anchored at the given view, with one item per title, and
 * reports the tapped item's index to the listener.
 */
package com.quaralia.wmh.tools.dialog;

import android.content.Context;
import android.view.View;

import com.quaralia.wmh.R;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class QuickActionDialog {
	/**实例化QuickAction
	 * @param con			上下文
	 * @param view			锚点,必须是View
	 * @param icons			弹出对话框图标：例：{R.drawable.img_null_48,R.drawable.img_null_48}
	 * @param titles		弹出对话框标题：例：new String[]{"公安民警","三防人员","其他人员","车辆信息"}
	 * @param listener		弹出对话框实现的接口
	 */
	public QuickActionDialog(Context con,View view,int[] icons,String[] titles,final OnItemClickListener listener){
		final QuickAction qa = new QuickAction(view);
		// When the icons do not match the titles one to one, they are dropped and every item gets
		// img_null_48, so icons[i] is never read out of range.
		if (icons != null && icons.length != titles.length)
			icons = null;
		for (int i = 0; i < titles.length; i++) {
			 // mi holds a fixed copy of i, so each item reports its own position; for example, the
			 // third title reports 2.
			 final int mi = i;
			 ActionItem ai = new ActionItem();
			 ai.setTitle(titles[i]);
			 if (icons != null)
				 ai.setIcon(con.getResources().getDrawable(icons[i]));
			 else
				 ai.setIcon(con.getResources().getDrawable(R.drawable.img_null_48));
			 ai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(mi);
					qa.show();
					qa.dismiss();
				}
			 });
			 qa.addActionItem(ai);
		 }
		 qa.show();
	}
	/**
	 * Passes null icons, so every item shows the placeholder image.
	 */
	public QuickActionDialog(Context con,View view,String[] titles,final OnItemClickListener listener) {
		this(con,view,null,titles,listener);
	}
	public interface OnItemClickListener{
		public void onClick(int postion);
	}
}
