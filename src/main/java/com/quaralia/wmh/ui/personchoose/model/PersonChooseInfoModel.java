/*
 * Serializable plain holder of four public string fields: guid, parentguid, type, name.
 */
package com.quaralia.wmh.ui.personchoose.model;

import java.io.Serializable;

public class PersonChooseInfoModel implements Serializable {

	public String guid;
	public String parentguid;
	public String type;
	public String name;

}
