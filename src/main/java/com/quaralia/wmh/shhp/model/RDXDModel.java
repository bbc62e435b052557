/*
 * Serializable list entry with info id, title, date, type and URL name, all strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class RDXDModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String InfoID;
	public String Title;
	public String InfoDate;
	public String InfoType;
	public String UrlName;
}
