/*
 * Test screen that creates two NewTask subclasses with IDs 3 and 2 and the ProgressTop dialog
 * type, then shows a warning toast with the task ID whenever a task refreshes it.
 */
package com.quaralia.wmh.ui.main;

import com.quaralia.wmh.R;
import com.quaralia.wmh.bizlogic.NewTask;
import com.quaralia.wmh.bizlogic.SuperView;
import com.quaralia.wmh.tools.ToastHelp;

public class TestSuperView extends SuperView {

    @Override
    public void initControls() throws Exception {
        new TestNewTask(TestSuperView.this, 3, null, null, NewTask.ProgressTop);
        new TestNewTask2(TestSuperView.this, 2, null, null, NewTask.ProgressTop);
    }

    @Override
    public void refresh(Object... param) throws Exception {

    }

    @Override
    public void refreshForNewTask(int TaskId, Object... param) throws Exception {
        // The toast text includes TaskId, which tells the two tasks apart.
        ToastHelp.showAndroidToastWorning(TestSuperView.this, "任务ID为"+TaskId+"刷新UI");

    }

    @Override
    public int getLayoutInt() {
        return R.layout.yichun_meetingdetail;
    }

}
