/*
 * Serializable user name, phone and email, with a fixed serialization id.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class UserModel implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String UserName;
	public String Tel;
	public String Email;
}
