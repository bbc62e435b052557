/*
 * Holds a user guid, display name and haveread flag, each kept as a string.
 */
package com.quaralia.wmh.model;

/**
 * 工作签收人员
 */
public class MailSign {
public String userguid;
public String displayname;
public String haveread;
}
