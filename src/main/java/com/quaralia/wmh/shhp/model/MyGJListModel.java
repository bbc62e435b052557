/*
 * Serializable list row holding title, post date, info id and status code, all strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class MyGJListModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String title;
	public String postdate;
	public String InfoID;
	public String InfoStatusCode;

}
