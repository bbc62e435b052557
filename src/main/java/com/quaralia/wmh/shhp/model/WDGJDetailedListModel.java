/*
 * Serializable detail record of a title, post date and content, all strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class WDGJDetailedListModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String title;
	public String postdate;
	public String infocontent;

}
