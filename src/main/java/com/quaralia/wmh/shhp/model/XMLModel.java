/*
 * Serializable pair of strings named apk and Xml.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class XMLModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String apk;
	public String Xml;
}
