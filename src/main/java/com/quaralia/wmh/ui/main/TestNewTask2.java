/*
 * Second test task, same as the first: waits three seconds in exectue, then sends an empty result
 * back to its view.
 */
package com.quaralia.wmh.ui.main;

import android.os.Message;

import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;

import java.util.Map;

public class TestNewTask2 extends NewTask {

	public TestNewTask2(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		super(sv, taskID, param, progressMsg, progressDialogType);
	}

	@Override
	public void exectue(Message mess) throws Exception {
		// Blocks the thread NewTask runs exectue on for three seconds.
		Thread.sleep(3000);
		setMessageToRefreshUI(mess, "");
	}

}
