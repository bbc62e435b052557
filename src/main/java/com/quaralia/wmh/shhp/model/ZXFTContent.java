/*
 * Serializable record of handling content, its date and the Hander string.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class ZXFTContent implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String HandleContent;
	public String HandleDate;
	public String Hander;

}
