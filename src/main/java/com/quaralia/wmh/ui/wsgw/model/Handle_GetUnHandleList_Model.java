/*
 * Serializable pending-item row of title, number, drafter, draft time, type and permission
 * strings; GetDbDetailTask reads its MessageItemGuid to request the full archive.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class Handle_GetUnHandleList_Model implements Serializable{

	/**
	 * 标题
	 */
	public String Title;
	
	/**
	 * 文号
	 */
	public String ArchiveNo;
	
	/**
	 * 拟稿人
	 */
	public String FromDispName;
	
	/**
	 * 拟稿时间
	 */
	public String GenerateDate;
	
	/**
	 * 文件类别
	 */
	public String FileType;
	
	/**
	 * 待办标识
	 */
	public String MessageItemGuid;
	
	/**
	 * 信件标识
	 */
	public String ClientIdentifier;
	
	/**
	 * 当前操作权限
	 */
	public String CanHanle;
	
}
