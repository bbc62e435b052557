/*
 * Plain search result: guid, title, url, date, category name and guid, content.
 */
package com.quaralia.wmh.shhp.model;

public class SearchInfo {
	public String guid;
	public String title;
	public String url;
	public String date;
	public String categoryname;
	public String categoryguid;
	public String content;
}
