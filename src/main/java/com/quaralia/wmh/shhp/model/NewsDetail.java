/*
 * Serializable full record of one published item, every field a string: authorship and
 * identifiers, titles and content, publish, start, end and timed dates, display settings such as
 * title size and colour, and flags for top, HTML, head news and title display.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class NewsDetail implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String Author;
	public String Identifier;
	public String CategoryGuid;
	public String SysID;
	public String PublisherName;
	public String InfoID;
	
	/**
	 * Dates and counts such as PubInWebDate, OrderNum and clicktimes are strings, so any numeric
	 * or date comparison needs parsing first.
	 */
	public String title;
	public String SecondTitle;
	public String infocontent;
	public String ZhuanZai;
	public String PubInWebDate;
	public String InfoKey;
	public String TitleType;
	public String TitleSize;
	public String titleColor;
	public String UrlName;
	public String IsTop;
	public String CategoryNum;
	public String InfoStatusCode;
	public String IsHtml;
	public String TemplateUrl;
	public String DocumentNumber;
	public String StartDate;
	public String EndDate;
	public String OrderNum;
	public String TimingPublishDate;
	public String ActivityGuid;
	public String Recommend;
	public String UserGuid;
	public String strComment;
	public String infodate;
	public String isShowTitle;
	public String lbl_Keywords;
	public String InfoType;
	public String HaveHeadNews;
	public String FeedBack;
	public String clicktimes;
	public String fwdw;
	public String fwwh;
	public String fwrq;
	public String ztc;
}
