/*
 * Screen subclass of SuperView: every overridden hook has an empty body except getLayoutInt, which
 * returns 0.
 */
package com.quaralia.wmh.ui.contacts;

import com.quaralia.wmh.bizlogic.SuperView;

/*
 * 发送消息
 */
public class SendMsgView  extends SuperView{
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
