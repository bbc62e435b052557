/*
 * Percent-encodes spaces and non-ASCII characters in a URL in the given charset and passes every
 * other ASCII character through, including existing "%" escapes.
 */
package com.quaralia.wmh.tools;

import java.io.UnsupportedEncodingException;

public class URLUtil {

	/**
	 * 对url中的中文等非ASCII字符及空格进行编码，保留 :/?&=#% 等url本身的字符
	 */
	public static String encodeURL(String url, String charset) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			// Walking by code point keeps a surrogate pair together, so a character outside the
			// BMP is encoded as one unit.
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			if (cp == ' ') {
				sb.append("%20");
			} else if (cp > 127) {
				try {
					// Each byte becomes one escape; for example, '中' in UTF-8 gives "%E4%B8%AD".
					byte[] bytes = url.substring(i, i + len).getBytes(charset);
					for (byte b : bytes) {
						sb.append('%');
						// Java bytes are signed, so the shifted value is masked to keep only the
						// high nibble; byte 0xE4 shifts to -2, and the mask makes it 0xE.
						sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
						sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
					}
				} catch (UnsupportedEncodingException e) {
					// If the charset name is unknown, the character is kept unencoded.
					sb.appendCodePoint(cp);
				}
			} else {
				sb.appendCodePoint(cp);
			}
			i += len;
		}
		return sb.toString();
	}
}
