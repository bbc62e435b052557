/*
 * Serializable list entry: title, id, type, has-picture flag, date, mobile click count, URL name
 * and head-news attachment guid, all strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class NewsList implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String Title;
	public String InfoID;
	public String InfoType;
	public String IsHavePic;
	public String InfoDate;
	public String MobileClickTimes;
	public String UrlName;
	public String HeadNewsAttachGuid;
	
}
