/*
 * Serializable pair of a box guid and box name, both strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class OUBoxModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String BoxGuid;
	public String BoxName;
}
