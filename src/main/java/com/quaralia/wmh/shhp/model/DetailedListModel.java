/*
 * Serializable record of a posted item: title, ouname, content, reply, post and reply dates.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class DetailedListModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String title;
	public String ouname;
	public String reply;
	public String postdate;
	public String Content;
	public String replydate;
}
