/*
 * Plain data holder for one step of a document's processing record; every field is a string.
 */
package com.quaralia.wmh.model;

/**
 * 
 * 类描述: 文件流程信息
 */
public class ArchiveProcess {
	public String senderName;
	public String receiveDate;
	public String readDate;
	public String dealer;
	public String dealDate;
	public String step;
	public String opinion;
}
