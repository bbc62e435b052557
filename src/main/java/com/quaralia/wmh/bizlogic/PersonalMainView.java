package com.quaralia.wmh.bizlogic;

import android.view.Menu;
import android.view.MenuItem;

import com.quaralia.wmh.bizlogic.icon.IconInfo;

/**
 * 个人用户界面
 */
public abstract class PersonalMainView {
    /**
     * 最开始界面显示顺序列表
     */
    public abstract Class[] getIntentViews();

    /**
     * 每个界面对应的icon值
     */
    public abstract int[] getImgs();

    /**
     * 每个界面对应的icon位置
     */
    public abstract int[] getPositions();

    /**
     * 显示内容
     */
    public abstract String[] getTitles();

    /**
     * 每个icon对应的监听方法
     */
    public abstract IconInfo.OnClickListener[] getOnClickListener();

    /**
     * menu按键
     * 
     * @param menu
     */
    public abstract void onCreateOptionsMenu(Menu menu);

    /**
     * menu事件响应
     * 
     * @param item
     */
    public abstract void OnOptionsItemSelected(MenuItem item);
}
