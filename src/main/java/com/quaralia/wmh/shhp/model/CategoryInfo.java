/*
 * Holds a category's number and name as two public strings.
 */
package com.quaralia.wmh.shhp.model;

public class CategoryInfo {
	public String CategoryNum;
	public String CategoryName;
}
