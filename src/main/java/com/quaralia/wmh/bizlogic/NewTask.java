/*
 * Gives each background task a common setup and a way to hand results back through a Message. The
 * constructor sets the owning SuperView's isTaskExecuteFlag and restarts MainService if it is not
 * running. It then shows the chosen progress indicators and queues the task with
 * MainService.addNewTask. Subclasses supply exectue(Message) and can call setMessageToRefreshUI to
 * pack the context, data and taskId into the message's obj.
 */
package com.quaralia.wmh.bizlogic;

import android.os.Message;
import android.view.View;

import com.quaralia.wmh.service.MainService;
import com.quaralia.wmh.tools.BackServiceUtil;
import com.quaralia.wmh.tools.LogHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务创建 
 */
public abstract class NewTask {
	public LogHelp mLog;

	private int taskId;

	private Map<String, Object> param;

	public SuperView sv;
	
	public FrameParam fp;

	public static final int ProgressBoth = 1;
	public static final int ProgressTop = 2;
	public static final int ProgressMiddle = 3;
	public static final int ProgressNo = 4;

	/**
	 * @param sv
	 * @param taskID
	 * @param param
	 * @param progressMsg
	 * @param progressDialogType
	 *            ProgressBoth/ProgressTop/ProgressMiddle/ProgressNo
	 */
	public NewTask(SuperView sv, int taskID, Map<String, Object> param,
			String progressMsg, int progressDialogType) {
		taskId = taskID;
		sv.isTaskExecuteFlag = true;
		this.param = param;
		this.sv = sv;
		this.fp = sv.fp;
		
		// 主服务未运行时重新启动
		boolean isServiceRuning = BackServiceUtil.isServiceRunning(sv,
				MainService.Name);
		System.out.println("服务开启状态：" + isServiceRuning);
		if (!isServiceRuning) {
			System.out.println("主服务重新启动");
			BackServiceUtil.startMainService(sv);
		}
		
		// ProgressNo, or any other value, shows no indicator.
		if (progressDialogType == ProgressBoth) {
			sv.top_pb.setVisibility(View.VISIBLE);
			sv.showDialog_wait(progressMsg);
		} else if (progressDialogType == ProgressTop) {
			sv.top_pb.setVisibility(View.VISIBLE);
		} else if (progressDialogType == ProgressMiddle) {
			sv.showDialog_wait(progressMsg);
		}

		// This runs inside the superclass constructor, so fields set by a subclass constructor or
		// field initializer are not yet assigned when the task is queued.
		MainService.addNewTask(this);

	}

	/*
	 * 异步执行UI刷新操作，将taskId和context(sv)作为Message中的数据对象(obj)
	 */
	public void setMessageToRefreshUI(Message mess, Object data) {
		// taskId is stored as a boxed Integer under "taskId", beside "context" and "data".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("context", sv);
		map.put("data", data);
		map.put("taskId", taskId);
		mess.obj = map;
	}

	/*
	 * 任务执行方法，必须重写此方法
	 */
	public abstract void exectue(Message mess) throws Exception;

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	public SuperView getSv() {
		return sv;
	}

	/**
	 * This leaves fp unchanged, so fp can still belong to the earlier view.
	 */
	public void setSv(SuperView sv) {
		this.sv = sv;
	}
	
	
	public String generateURL(String... param){
		// This reads sv.fp rather than this.fp, so after setSv it follows the new view's
		// FrameParam.
		return sv.fp.generateUrl(param);
	}
}
