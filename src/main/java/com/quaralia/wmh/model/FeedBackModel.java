/*
 * Holds one feedback entry: poster's display name, content and post date, all strings.
 */
package com.quaralia.wmh.model;

public class FeedBackModel {
    public String postdisplayname;
    public String content;
    public String postdate;
}
