/*
 * Serializable opinion entry; its sort order is kept as a string, not a number.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class WsOpinionModel implements Serializable{

	/**
	 * 排序
	 */
	public String order;
	
	/**
	 * 	内容
	 */
	public String text;
	
	
}
