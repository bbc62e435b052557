/*
 * One sent mail record with title, sender, recipients, content and attachment name, each a string,
 * and with no attachment path.
 */
package com.quaralia.wmh.model;

public class MailSendBox {
	public String msbguid;
	public String mailtitle;
	public String sendertime;
	public String sendername;
	public String senderid;
	public String chaosongrename;
	public String chaosongrenguid;
	public String receivername;
	public String receiveguid;
	public String mailcontent;
	public String attachname;
}
