/*
 * Holds one row of the code_items table, with field names matching its columns.
 */
package com.quaralia.wmh.model;

public class CodeItemsModel {

	public String ItemValue;
	
	public String ItemText;
	
	public String ItemID;
	
	public String CodeID;
	
	public String CodeName;
}
