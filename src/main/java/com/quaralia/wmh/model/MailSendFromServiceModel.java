/*
 * Plain holder; hasattach and status stay strings, so callers compare them as text.
 */
package com.quaralia.wmh.model;

/**
 * 从服务器取到的可发送signname 实体
 */
public class MailSendFromServiceModel {

	
	public String title;
	public String time;
	public String status;
	public String guid;
	public String outmailguid;
	public String hasattach;
	public String msgto;
}
