/*
 * Serializable record holding ouName and ouCode, department code and name, description, image URL,
 * category name and number, and Duty.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class SJOUModel implements Serializable {
	private static final long serialVersionUID = 6576566198316815187L;
	public String ouName;
	public String ouCode;
	public String DeptCode;
	public String DeptName;
	public String Description;
	public String ImgUrl;
	public String CateName;
	public String CateNum;
	public String Duty;
}
