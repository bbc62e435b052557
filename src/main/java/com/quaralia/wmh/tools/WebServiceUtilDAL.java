/*
 * Calls a SOAP 1.1 operation over HttpURLConnection. addProperty collects ordered name/value
 * pairs, and start builds the envelope with buildEnvelope, POSTs it as UTF-8 with a SOAPAction
 * header, and reads the whole reply. The reply is decoded with the charset from the Content-Type,
 * and getResult extracts and unescapes the text of the first methodNameResult element. Any
 * IOException along the way returns TIME_OUT, and the connection is always disconnected.
 */
package com.quaralia.wmh.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 调用 WebService（SOAP 1.1，.NET ASMX 方式）。
 * start() 返回方法结果 &lt;methodNameResult&gt; 的文本（已反转义），
 * 结果为空或不存在时返回 ""，连接失败或超时返回 "connection timed out"。
 */
public class WebServiceUtilDAL {

	/**
	 * Returned for every IOException in start, not only timeouts, so callers compare against this
	 * constant.
	 */
	public static final String TIME_OUT = "connection timed out";
	/**
	 * Both timeouts are in milliseconds, so connecting and each read may wait up to 15 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;

	private String url;
	private String methodName;
	private String namespace;
	/**
	 * Pairs of element name and text value, sent in insertion order; duplicate names become
	 * repeated elements.
	 */
	private List<String[]> properties = new ArrayList<String[]>();

	public WebServiceUtilDAL(String url, String methodName, String namespace) {
		this.url = url;
		this.methodName = methodName;
		this.namespace = namespace;
	}

	/**
	 * 添加参数，按添加的顺序发送
	 */
	public void addProperty(String name, Object value) {
		// A null value is sent as an empty element; other values use toString.
		properties.add(new String[] { name, value == null ? "" : value.toString() });
	}

	public String start() {
		HttpURLConnection conn = null;
		try {
			// Encoded once so that Content-Length matches the exact bytes written.
			byte[] body = buildEnvelope().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + namespace + methodName + "\"");
			conn.setRequestProperty("Content-Length", String.valueOf(body.length));
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Status 400 and above reads the error stream, so a SOAP fault body is still read; it
			// usually has no Result element and yields "".
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// getErrorStream can return null when the server sent no body.
			if (is == null) {
				return "";
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// An unsupported charset name throws UnsupportedEncodingException, an IOException, so
			// the call returns TIME_OUT.
			String reply = new String(bos.toByteArray(), getCharset(conn.getContentType()));
			return getResult(reply);
		} catch (IOException e) {
			return TIME_OUT;
		} finally {
			// Runs on every path, including early returns, so the connection is released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The method name and property names are inserted as element names without escaping, while the
	 * namespace and the values are escaped.
	 */
	private String buildEnvelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		sb.append("<").append(methodName).append(" xmlns=\"").append(escape(namespace))
				.append("\">");
		// For example, a property ("id", "5") becomes "<id>5</id>" inside the method element.
		for (String[] p : properties) {
			sb.append("<").append(p[0]).append(">").append(escape(p[1]))
					.append("</").append(p[0]).append(">");
		}
		sb.append("</").append(methodName).append(">");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}

	/**
	 * 取出 &lt;methodNameResult&gt; 的内容并反转义
	 */
	private String getResult(String reply) {
		// Quoting makes any regex characters in the method name match literally.
		String tag = Pattern.quote(methodName + "Result");
		// Accepts any namespace prefix and attributes on the tag. With DOTALL and a lazy group,
		// the first element's content is taken across line breaks; a self-closing element does not
		// match.
		Matcher m = Pattern.compile(
				"<(?:[\\w.-]+:)?" + tag + "(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?" + tag + "\\s*>",
				Pattern.DOTALL).matcher(reply);
		// A missing Result element gives "", the same as an empty result.
		if (!m.find()) {
			return "";
		}
		return unescape(m.group(1));
	}

	private static String getCharset(String contentType) {
		if (contentType != null) {
			// For example, "text/xml; charset=utf-8" gives "utf-8"; a quoted charset is also
			// accepted.
			Matcher m = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE)
					.matcher(contentType);
			if (m.find()) {
				return m.group(1);
			}
		}
		// Used when there is no Content-Type or it names no charset.
		return "UTF-8";
	}

	/**
	 * Escapes &, <, > and " for use in element text and the namespace attribute; the apostrophe
	 * passes through.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * XML 反转义；CDATA 段内的内容原样保留
	 */
	private static String unescape(String s) {
		// Walks the text once, copying CDATA content raw and replacing known entities;
		// unrecognised text is copied unchanged.
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// CDATA content is copied without entity processing, so "&amp;" inside it stays as
			// written.
			if (c == '<' && s.startsWith("<![CDATA[", i)) {
				int endIdx = s.indexOf("]]>", i + 9);
				if (endIdx < 0) {
					// An unterminated CDATA section keeps everything after its opening marker.
					sb.append(s.substring(i + 9));
					break;
				}
				sb.append(s, i + 9, endIdx);
				i = endIdx + 3;
			} else if (c == '&') {
				// Takes the next ';' anywhere after the '&', so in "a & b; c" the candidate " b"
				// is unknown and the '&' is copied literally.
				int semi = s.indexOf(';', i);
				// A lone '&' with no later ';' is copied as is.
				if (semi < 0) {
					sb.append(c);
					i++;
					continue;
				}
				String ent = s.substring(i + 1, semi);
				String rep = null;
				if (ent.equals("lt")) {
					rep = "<";
				} else if (ent.equals("gt")) {
					rep = ">";
				} else if (ent.equals("amp")) {
					rep = "&";
				} else if (ent.equals("quot")) {
					rep = "\"";
				} else if (ent.equals("apos")) {
					rep = "'";
				} else if (ent.startsWith("#")) {
					// Numeric references decode in decimal or hex, for example "&#65;" and
					// "&#x41;" both give "A".
					try {
						int cp = ent.startsWith("#x") || ent.startsWith("#X") ? Integer
								.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
						rep = new String(Character.toChars(cp));
					} catch (IllegalArgumentException e) {
						// A malformed number or an invalid code point leaves the reference as
						// literal text.
						rep = null;
					}
				}
				// For an unknown entity such as "&nbsp;", only the '&' is copied here, and the
				// rest passes through on later steps.
				if (rep == null) {
					sb.append(c);
					i++;
				} else {
					sb.append(rep);
					i = semi + 1;
				}
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
