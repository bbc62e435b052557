/*
 * Serializable list entry that mixes meeting fields (guid, name, JiaBinNameList, start and end
 * dates and times) with info fields (id, title, content, date, HaveHeadNews flag, ZhuanZai), all
 * strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class ZXFTList implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String MeetingGuid;
	public String MeetingName;
	public String HaveHeadNews;
	public String Title;
	public String Content;
	public String InfoDate;
	public String InfoContent;
	public String InfoID;
	public String JiaBinNameList;
	public String ZhuanZai;
	public String StartDate;
	public String EndDate;
	public String StartTime;
	public String EndTime;
}
