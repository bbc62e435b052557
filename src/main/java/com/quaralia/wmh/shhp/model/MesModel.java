/*
 * Serializable wrapper for a single total count, kept as a string.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class MesModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String TotalNumCount;
}
