/*
 * Serializable pair of an attachment's name and identifier; GetAttachTask sends AttachGuid to the
 * service.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class AttFileInfoModel implements Serializable{

	/**
	 * 附件名称
	 */
	public String AttFileName;
	
	/**
	 * 附件标识
	 */
	public String AttachGuid;
	
	
}
