/*
 * One notice list entry; hasattach is a string, not a boolean.
 */
package com.quaralia.wmh.model;

public class NoticeList {
	public String guid;
	public String title;
	public String sender;
	public String time;
	public String hasattach;
}
