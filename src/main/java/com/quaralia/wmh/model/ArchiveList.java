package com.quaralia.wmh.model;

/**
 * Plain data holder; every field, including the date, is a String.
 */
public class ArchiveList {
	
	public String archiveguid;// 主键
	public String title;// 文件标题
	public String archivetype;// 文件类型
	public String tijiaoren;// 提交人
	public String banliren;// 办理人
	public String generatedate;// 生成日期
	public String beizhu;// 备注
	public String messageitemguid;// 办件guid
}
