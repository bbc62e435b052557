/*
 * Provides a department-selection screen whose hooks all do nothing and whose layout id is 0, so
 * it builds no controls of its own.
 */
package com.quaralia.wmh.ui.deptchoose;

import com.quaralia.wmh.bizlogic.SuperView;

public class DeptChooseView extends SuperView {
	
	
	@Override
	public void initControls() throws Exception {
	}
	
	@Override
	public void refresh(Object... param) {
	
	}
	
	@Override
	public int getLayoutInt() {
		return 0;
	}
	
	@Override
	public String setTitle() {
		return "部门选择";
	}

	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
		
	}
	
}
