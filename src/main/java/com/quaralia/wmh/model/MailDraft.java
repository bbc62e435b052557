/*
 * Carries the same draft fields as Draft and the maildraft table, except that it has no hasattach
 * field.
 */
package com.quaralia.wmh.model;

public class MailDraft {
	public String draftguid;
	public String mailtitle;
	public String draftsavetime;
	public String sendername;
	public String senderguid;
	public String receivername;
	public String receiveguid;
	public String chaosongrename;
	public String chaosongrenguid;
	public String mailcontent;
	public String attachpath;
	public String attachname;
}
