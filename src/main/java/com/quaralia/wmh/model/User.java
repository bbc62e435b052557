/*
 * Mirrors the user table's columns one to one, except that the table's namepyshou column appears
 * here as pyshou, so any mapping code must bridge that name.
 */
package com.quaralia.wmh.model;

public class User {
	public String loginid;
	public String userguid;
	public String ouguid;
	public String displayname;
	public String mobile;
	public String telephoneoffice;
	public String title;
	public String description;
	public String fax;
	public String sex;
	public String email;
	public String telephonehome;
	public String shortmobile;
	public String qqnumber;
	public String ntxextnumber;
	public String pyshou;
}
