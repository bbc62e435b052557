/*
 * Holds the user-facing error messages as static strings shared across the app; they cover task,
 * UI refresh, network monitor, timeout, server data and quit failures.
 */
package com.quaralia.wmh.exception;

public class ExceptionMsg {
	public static String TASK_DO_ERR = "任务处理异常！";
	public static String APP_EXECTUE_ERR = "软件执行异常！>_<";
	public static String UI_REFRESH_ERR = "界面刷新异常！";
	public static String NET_CHECK_ERR = "网络监测线程异常！";
    public static String CONNECT_TIME_OUT_ERR = "网络连接超时！";
    public static String NO_INTERFACE_METHOD_ERR = "后台消息发送失败！";
    public static String INTERFACE_ERR = "服务器数据异常！";
    public static String APP_QUIT_ERR = "程序退出异常！";
}
