/*
 * Serializable meeting detail: name, content, JiaBinNameList, start date, start and end times, and
 * meeting guid.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class ZXFTDetail implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String MeetingName;

	public String Content;
	public String JiaBinNameList;
	public String StartDate;
	public String EndTime;
	public String StartTime;
	public String MeetingGuid;
}
