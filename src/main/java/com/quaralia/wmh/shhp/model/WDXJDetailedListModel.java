/*
 * Serializable record of a posted message: title, box name, content, reply, and post and reply
 * dates.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class WDXJDetailedListModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String title;
	public String boxname;
	public String reply;
	public String postdate;
	public String Content;
	public String replydate;
}
