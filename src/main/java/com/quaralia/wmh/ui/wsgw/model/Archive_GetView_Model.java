/*
 * Serializable holder for one archive document's title, number, identifier, draft time, keyword
 * and type, each stored as a public string.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class Archive_GetView_Model implements Serializable{

	/**
	 * 标题
	 */
	public String Title;
	
	/**
	 * 文号
	 */
	public String FileNumber;
	
	/**
	 * 文件标识
	 */
	public String FileGuid;
	
	/**
	 * 拟稿时间
	 */
	public String FileDate;
	
	/**
	 * 关键字
	 */
	public String keyWord;
	
	/**
	 * 类型
	 */
	public String Type;
	
}
