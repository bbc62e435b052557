/*
 * Serializable category entry with number, name and an isCheck flag that starts false.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class DynCateList implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String CateNum;
	public String CateName;
	public boolean isCheck = false;
	
}
