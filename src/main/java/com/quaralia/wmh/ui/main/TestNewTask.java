/*
 * Test task that sleeps three seconds inside exectue and then sends an empty result so its view's
 * refreshForNewTask runs.
 */
package com.quaralia.wmh.ui.main;

import android.os.Message;

import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;

import java.util.Map;

public class TestNewTask extends NewTask {

	public TestNewTask(SuperView sv, int taskID, Map<String, Object> param,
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
