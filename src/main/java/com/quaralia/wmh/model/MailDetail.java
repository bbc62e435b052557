/*
 * Holds one opened mail's fields, with all attachments kept in one string.
 */
package com.quaralia.wmh.model;

/**
 * 邮件详情
 */
public class MailDetail {
	
	public String userguid;
	public String mailguid;
	public String zhusongren;
	public String chaosongren;
	public String time;
	public String content;
	public String attachs;
}
