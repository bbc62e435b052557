/*
 * Serializable headline entry: info id, title, HaveHeadNews flag, attachment guid and its category
 * number.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class HeadNewsInfo implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	
	public String InfoID;
	public String Title;
	public String HaveHeadNews;
	public String HeadNewsAttachGuid;
	
	public String CategoryNum;
	

}
