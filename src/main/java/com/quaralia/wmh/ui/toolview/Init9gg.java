/*
 * Declares a single callback taking a grid title, cell titles and image ids.
 */
package com.quaralia.wmh.ui.toolview;

/**
 * 九宫格初始化界面
 */
public interface Init9gg {
    void setData(String viewtitle, String[] titles, int[] imgs);

}
