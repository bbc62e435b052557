/*
 * Mirrors every column of the maildraft table field for field, hasattach included, so one saved
 * draft row maps onto one object.
 */
package com.quaralia.wmh.model;

/**
 * 邮件草稿model
 */
public class Draft {
	public String draftguid;
	public String mailtitle;
	public String draftsavetime;
	public String sendername;
	public String senderguid;
	public String receivername;
	public String receiveguid;
	
	public String chaosongrename;
	public String chaosongrenguid;
	public String mailcontent;
	public String hasattach;
	
	public String attachname;
	public String attachpath;

}
