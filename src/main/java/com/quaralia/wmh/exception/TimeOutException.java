package com.quaralia.wmh.exception;

/**
 * 
 * 类描述: 连接超时时抛出的异常
 */
public class TimeOutException extends Exception {
	/**
	 * 构造方法
	 * @param message 自定义异常消息
	 */
	public TimeOutException(String message) {
		// Only the message is kept; no cause is attached.
		super(message);
	}
}
