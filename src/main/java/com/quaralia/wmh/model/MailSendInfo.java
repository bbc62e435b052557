/*
 * Two public string fields, name and userguid, set with no checks.
 */
package com.quaralia.wmh.model;

/**
 * 发送邮件的receiveName和receiveGuid 记录元素
 */
public class MailSendInfo {
public String name;
public String userguid;
}
