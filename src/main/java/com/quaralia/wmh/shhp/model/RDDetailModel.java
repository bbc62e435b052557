/*
 * Serializable detail record holding a title, its content and its date as strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class RDDetailModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String title;
	public String infocontent;
	public String infodate;
}
