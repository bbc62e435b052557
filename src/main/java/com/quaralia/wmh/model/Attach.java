/*
 * Pairs an attachment's file name with its url, both plain strings.
 */
package com.quaralia.wmh.model;

public class Attach {
	public String attachfilename;
	public String url;
}
