/*
 * The constructor packs a grid title, cell titles, icon ids and activity class names into an
 * intent and starts Tool9ggView from the given view.
 */
package com.quaralia.wmh.ui.toolview;

import android.content.Intent;

import com.quaralia.wmh.bizlogic.SuperView;

public class New9gg {
    public New9gg(SuperView sv, String viewtitle, String[] titles, int[] imgs, String[] classesName) {
        Intent it = new Intent(sv, Tool9ggView.class);
        it.putExtra("viewtitle", viewtitle);
        it.putExtra("titles", titles);
        it.putExtra("imgs", imgs);
        it.putExtra("classesName", classesName);
        sv.startActivity(it);
    }
}
