/*
 * Serializable description of one attachment: ids, file name and path, length, content, upload
 * date, DataFrom, storage type, head-picture flag, property and content type, all held as strings.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class FileInfo implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String AttachID;
	public String Row_ID;
	public String filename;
	public String FilePath;
	public String length;
	public String fileContent;
	public String uploadDate;
	public String DataFrom;
	public String StorageType;
	public String IsHeadPic;
	public String fileProperty;
	public String contentType;
}
