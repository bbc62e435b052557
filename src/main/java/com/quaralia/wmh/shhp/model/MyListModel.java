/*
 * Serializable list row with history guid, title, type, post date and reply type.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class MyListModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String historyguid;
	public String title;
	public String type;
	public String postdate;
	public String replytype;

}
