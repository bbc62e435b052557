/*
 * Shows a grid of icon-and-title cells built from intent extras and starts the activity named for
 * the tapped cell. initControls reads the title, titles, images and class names, then builds the
 * adapter through getAdapter. superOnItemClick indexes classesName by the tapped position, so the
 * three arrays must line up position for position.
 */
package com.quaralia.wmh.ui.toolview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tool9ggView extends SuperView {
    private GridView gv;
    private String[] classesName;

    @Override
    public void initControls() throws Exception {
        Intent intent = getIntent();
        String viewtitle = intent.getStringExtra("viewtitle");
        top_title.setText(viewtitle);
        String[] titles = intent.getStringArrayExtra("titles");
        classesName = intent.getStringArrayExtra("classesName");
        int[] imgs = intent.getIntArrayExtra("imgs");
        // 加载九宫格
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(this);

        gv.setAdapter(getAdapter(titles, imgs));
    }

    @Override
    public void superOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes classesName directly; a name that Class.forName cannot load is
        // passed to handleException instead of starting anything.
        String intentClassName = classesName[position];
        try {
            Class<?> clazz = Class.forName(intentClassName);
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            handleException(e);
        }
    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public int getLayoutInt() {
        return R.layout.gzrzmain;
    }

    public SimpleAdapter getAdapter(String[] titles, int[] imgs) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // The loop runs over imgs, so titles must have at least as many entries as imgs.
        for (int i = 0; i < imgs.length; i++) {
            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("img", imgs[i]);
            mapItem.put("title", titles[i]);
            listItems.add(mapItem);
        }
        int iconlayout;
        // Picks gvicon when the background string is "white", and gvicon_white for any other
        // value.
        if (getBackgroundStr().equals("white"))
            iconlayout = R.layout.gvicon;
        else
            iconlayout = R.layout.gvicon_white;
        SimpleAdapter sa = new SimpleAdapter(this, listItems,
                iconlayout, new String[]{"img",
                "title"},
                new int[]{R.id.gvicon_img,
                        R.id.gvicon_title});
        return sa;
    }

}
