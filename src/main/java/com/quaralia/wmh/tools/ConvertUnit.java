/*
 * Converts a millisecond count to minutes rounded to two decimals.
 */
package com.quaralia.wmh.tools;

import java.text.DecimalFormat;

public class ConvertUnit {

	public static double millisecondToMinute(int duration) {
		DecimalFormat myformat = new DecimalFormat("#####0.00");
		// duration/1000 is integer division, so leftover milliseconds are dropped first: 90500
		// gives 90 seconds, then 1.5 minutes, formatted as 1.50 and parsed back to 1.5.
		double time2 = (double) (duration / 1000) / 60;
		return Double.valueOf(myformat.format(time2));
	}
}
