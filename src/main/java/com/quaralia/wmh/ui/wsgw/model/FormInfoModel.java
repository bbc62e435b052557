/*
 * Serializable form field entry that pairs a field's name and display name with its text value.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class FormInfoModel implements Serializable{

	/**
	 * 字段值
	 */
	public String AttributeTextValue;
	
	/**
	 * 	字段名
	 */
	public String FieldName;
	
	/**
	 * 字段中文名
	 */
	public String FieldChsName;
	
	
}
