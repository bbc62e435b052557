/*
 * Screen subclass of SuperView whose overridden hooks all have empty bodies, with getLayoutInt
 * returning 0 as its layout id.
 */
package com.quaralia.wmh.ui.contacts;

import com.quaralia.wmh.bizlogic.SuperView;

public class ContactPhotoScan extends SuperView{
	@Override
	public void initControls() {
		
	}
	@Override
	public void refresh(Object... param) {
	}
	@Override
	public int getLayoutInt() {
		return 0;
	}
	@Override
	public void superOnResume() {

	}
	@Override
	public void refreshForNewTask(int TaskId, Object... param) throws Exception {
	}
}
