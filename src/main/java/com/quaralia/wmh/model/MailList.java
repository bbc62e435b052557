/*
 * One mail list entry; every field, status and attachment included, is a string.
 */
package com.quaralia.wmh.model;

public class MailList {
	public String guid;
	public String title;
	public String msgFrom;
	public String time;
	public String status;
	public String attachment;
}
