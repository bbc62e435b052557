/*
 * Converts text reversibly by shifting characters. jiami lowercases the input, left-pads the
 * result with "D" up to mimalength, then maps each character; jiemi drops the "D" padding and
 * reverses the mapping. Digits 0 to 6 move up by three, and 7, 8 and 9 become X, Y and Z. Letters
 * x, y and z become 0, 1 and 2, and any other character moves up three code points. For example,
 * jiami("ab1", 5) gives "DDde4" and jiemi("DDde4") gives "ab1".
 */
package com.quaralia.wmh.tools;

public class MiMa {

	public static String jiami(String plain, int mimalength) {
		String text = plain.toLowerCase();
		String result = "";

		if (text == null || text == "") {
			return null;
		}

		// 得到text键值的长度
		int length = text.length();
		// Number of padding characters; input longer than mimalength makes this negative, the pad
		// loop does not run and null is returned.
		int tlen = mimalength - length;
		for (int i = 0; i < tlen; i++) {
			result += "D";
		}
		if (tlen < 0) {
			return null;
		}
		for (int i = 0; i < length; i++) {
			if (checkInteger(text.substring(i, i + 1))) {
				// 7, 8 and 9 would give two-digit numbers, so they are replaced by single letters
				// to keep one output character per input character.
				int integer = Integer.parseInt(text.substring(i, i + 1)) + 3;
				if (integer == 10) {
					result += String.valueOf("X");

				} else if (integer == 11) {
					result += String.valueOf("Y");

				} else if (integer == 12) {
					result += String.valueOf("Z");

				} else {
					result += String.valueOf(integer);
				}
			} else {
				if (text.substring(i, i + 1).equals("x")) {
					result += "0";
				} else if (text.substring(i, i + 1).equals("y")) {
					result += "1";
				} else if (text.substring(i, i + 1).equals("z")) {
					result += "2";
				} else {
					int charCode = ((int) text.charAt(i)) + 3;
					char ch = (char) charCode;
					result += ch;
				}

			}

		}
		return result;
	}

	public static String jiemi(String text) {
		String result = "";

		if (text == null || text == "") {
			return null;
		}

		// 得到text键值的长度
		int length = text.length();

		for (int i = 0; i < length; i++) {
			String current = text.substring(i, i + 1);
			if (checkInteger(current)) {
				if (current.equals("0")) {
					result += "x";
				} else if (current.equals("1")) {
					result += "y";
				} else if (current.equals("2")) {
					result += "z";
				} else {
					int integer = Integer.parseInt(current) - 3;
					result += String.valueOf(integer);
				}
			} else {
				if (current.equals("D")) {
					// 补位字符，跳过
				} else if (current.equals("X")) {
					result += String.valueOf(7);
				} else if (current.equals("Y")) {
					result += String.valueOf(8);
				} else if (current.equals("Z")) {
					result += String.valueOf(9);
				} else {
					// Reverses the +3 code point shift applied to characters that are neither
					// digits nor x, y or z.
					int charCode = ((int) current.charAt(0)) - 3;
					char ch = (char) charCode;
					result += ch;
				}

			}

		}
		return result;
	}

	private static boolean checkInteger(String value) {
		boolean mark = false;
		if (value.equals("0") || value.equals("1") || value.equals("2")
				|| value.equals("3") || value.equals("4") || value.equals("5")
				|| value.equals("6") || value.equals("7") || value.equals("8")
				|| value.equals("9")) {
			mark = true;
		}
		return mark;
	}
}
