/*
 * Holds app-wide static settings: the ischeckNetWork flag, font sizes and carousel size.
 */
package com.quaralia.wmh.shhp;

public class WMHConfig {
	
	public static boolean ischeckNetWork = false;	
	
	//字体大小，分别是大中小
	public static int[] fontsizes ={22,19,16};
	
	//默认轮播大小
	public static int HeadNewsPageSize = 4;
}
