/*
 * Data holder with no logic: one attachment record as public string fields, plus a Bitmap that
 * stays null until a caller sets it.
 */
package com.quaralia.wmh.shhp.ui.main.model;

import android.graphics.Bitmap;

public class Info_UpfilesModel {
	public String DataFrom;
	public String AttachID;
	public String AttContent;
	public String Row_ID;
	
	 public String contentType;
	 public String fileProperty;
	 public String fileContent;
	 public String length;
	 public String filename;
	 public String uploadDate;
	 public String InfoID;
	 public String OrderNum;
	 public String IsHeadPic;
	 public String StorageType;
	 public String FilePath;
	
    public Bitmap bitmap;
}
