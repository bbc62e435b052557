/*
 * Serializable pair of strings, ouName and ouCode.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class ZFOUModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String ouName;
	public String ouCode;
}
