/*
 * Holds one static HTML fragment, a horizontal rule, for building markup.
 */
package com.quaralia.wmh.tools;

public class HtmlHelp {
	/**
	 * 带颜色的横线
	 */
	public static String HL = "<hr color=blue/>";
}
