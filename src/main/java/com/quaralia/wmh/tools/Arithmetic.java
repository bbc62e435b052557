/*
 * Sorts the given array in place into ascending order and returns that same array.
 */
package com.quaralia.wmh.tools;

import java.util.Arrays;

/**
 * 排序（升序），返回排好序的数组
 */
public class Arithmetic {

	public static int[] sort(int[] a) {
		Arrays.sort(a);
		return a;
	}

	public static Long[] sort(Long[] a) {
		Arrays.sort(a);
		return a;
	}
}
