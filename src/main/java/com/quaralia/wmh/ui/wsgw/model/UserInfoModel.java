/*
 * Serializable user entry that holds a user identifier and a display name, both as strings.
 */
package com.quaralia.wmh.ui.wsgw.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable{

	/**
	 * 	用户标识
	 */
	public String UserGuid; 
	
	/**
	 * 用户名称
	 */
	public String UserName; 
	
	
}
