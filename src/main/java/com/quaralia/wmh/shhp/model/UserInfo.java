/*
 * Serializable user name, phone and email; Java computes its serialization id.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class UserInfo implements Serializable{
	public String UserName;
	public String Tel;
	public String Email;
}
