/*
 * Runs a subclass's work on a dedicated thread and posts the result back through a Handler. The
 * Handler binds to the Looper of the thread that constructs the task, so construction must happen
 * on a Looper thread, normally the UI thread. The task id is the worker thread's id.
 */
package frame4;

import android.os.Handler;

import java.util.Map;

/**
 * 任务类，本类中会启动一个子线程。任务处理完成后，再通过Handler在UI线程刷新。<br/>
 * 使用步骤：<br/>
 * 1.生成任务类。<br/>
 * 2.如果带参数，设置任务类的params属性。<br/>
 * 3.启动任务。
 */
public abstract class EpointTask implements Runnable {

	// 任务标识，取自子线程的ID。
	private long taskId;
	private EpointActivityBase eab;
	private Map<String, Object> params;
	private Thread thread;
	private Handler handler = new Handler();

	public EpointTask(EpointActivityBase eab, Map<String, Object> params) {
		this.eab = eab;
		this.params = params;
		thread = new Thread(this);
		taskId = thread.getId();
	}

	public EpointTask(EpointActivityBase eab) {
		this(eab, null);
	}

	/***
	 * 启动任务。
	 */
	public long startTask() {
		// A Thread starts only once, so a second startTask call throws
		// IllegalThreadStateException.
		thread.start();
		return taskId;
	}

	@Override
	public void run() {
		// 在子线程中执行任务，完成后回到UI线程刷新。
		final Object obj = executeInSubThread();
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				eab.refreshUI(taskId, obj);
			}
		});

	}

	/***
	 * 在子线程中去执行任务。
	 */
	public abstract Object executeInSubThread();

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

}
