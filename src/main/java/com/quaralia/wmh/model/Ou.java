/*
 * One organisational unit, linked to its parent through parentouguid.
 */
package com.quaralia.wmh.model;

public class Ou {
	public String ouguid;
	public String ouname;
	public String parentouguid;
}
