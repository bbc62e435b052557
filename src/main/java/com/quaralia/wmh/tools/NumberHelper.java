/*
 * Formats an int to at least two digits with the pattern "00", so 7 becomes "07" and 123 stays
 * "123".
 */
package com.quaralia.wmh.tools;

import java.text.DecimalFormat;

public class NumberHelper {

	/**
	 * 十以内左补零
	 * 
	 * @param str
	 * @return
	 */
	public static String LeftPad_Tow_Zero(int str) {
		DecimalFormat format = new DecimalFormat("00");
		return format.format(str);
	}
}
