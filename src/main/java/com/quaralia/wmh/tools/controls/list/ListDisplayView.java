/*
 * Shows a list screen whose title comes from the title extra and whose rows come from the static
 * adapter, which must be set before the screen starts and is cleared on destroy.
 */
package com.quaralia.wmh.tools.controls.list;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.SuperView;

public class ListDisplayView extends SuperView {
	private ListView lv;
	public static ListAdapter adapter ;
	@Override
	public void initControls() throws Exception {
		String title = getIntent().getStringExtra("title");
		top_title.setText(title);
		lv = (ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public int getLayoutInt() {
		return R.layout.listdisplayview;
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param)throws Exception {
		
	}

	@Override
	public void superOnDestroy() {
		adapter = null;
	}

}
