/*
 * Callback through which EpointTask delivers each task id and result on the UI thread.
 */
package frame4;

public interface EpointActivityBase {

	/***
	 * 任务执行完成后，在UI线程中根据任务标识和结果刷新界面。
	 */
	public void refreshUI(long taskId, Object obj);
}
