/*
 * Serializable record of one workflow step: step name, receive and handle times as strings, the
 * handler's name and opinion.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class FlowInfoModel implements Serializable{

	/**
	 * 	环节名称
	 */
	public String ActivityName; 
	
	/**
	 * 接收时间
	 */
	public String ReceiveDateTime; 
	
	/**
	 * 处理时间
	 */
	public String HandleDateTime; 
	
	/**
	 * 用户名称
	 */
	public String HandleUserName; 
	
	/**
	 * 处理意见
	 */
	public String Opinion; 
	
}
