/*
 * Performs GET and multipart POST requests over HttpURLConnection with 15-second connect and read
 * timeouts, returning the body as bytes or as UTF-8 text. Every request goes through readResponse,
 * which reads the error stream for status codes of 400 and above. An error page therefore comes
 * back as ordinary text, not as a failure. The text methods turn any IOException into the TIME_OUT
 * string, while getHttpBackByte lets the exception through. Only GET requests ask for gzip.
 */
package com.quaralia.wmh.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * HTTP 访问。文本结果按 UTF-8 返回，服务器的回复原样返回（包括 &lt;ERR&gt;..&lt;/ERR&gt;），
 * 由调用者判断；连接失败或超时返回 "connection timed out"。
 */
public class HttpHelp {

	/**
	 * Every text method returns this on any IOException, including refused connections and
	 * malformed URLs, not only timeouts.
	 */
	public static final String TIME_OUT = "connection timed out";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";

	/**
	 * GET，支持gzip压缩的回复
	 */
	public static String getHttpBack(String url) {
		try {
			return new String(get(url, true), CHARSET);
		} catch (IOException e) {
			return TIME_OUT;
		}
	}

	/**
	 * GET，不请求压缩
	 */
	public static String getHttpBackNoZipNoCheck(String url) {
		try {
			return new String(get(url, false), CHARSET);
		} catch (IOException e) {
			return TIME_OUT;
		}
	}

	/**
	 * GET，原样返回回复内容
	 */
	public static String getHttpBackWithNOCheck(String url) {
		// Same behaviour as getHttpBack: gzip is requested and the body comes back as text.
		try {
			return new String(get(url, true), CHARSET);
		} catch (IOException e) {
			return TIME_OUT;
		}
	}

	/**
	 * GET，返回字节
	 */
	public static byte[] getHttpBackByte(String url) throws IOException {
		// Unlike the text methods, this lets the IOException reach the caller.
		return get(url, true);
	}

	/**
	 * multipart/form-data 方式 POST 表单及文件(files 可为null)
	 */
	public static String post(String url, Map<String, String> fields,
			Map<String, File> files) {
		// Four dashes followed by the UUID's hex digits give a random boundary that is unlikely to
		// appear inside field text.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		String end = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (fields != null) {
				for (Map.Entry<String, String> entry : fields.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each field becomes one part: the boundary line, a disposition header naming
					// the field, a text content type, a blank line, then the value. A null value
					// is sent as empty text.
					sb.append("--").append(boundary).append(end);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(end);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET)
							.append(end);
					sb.append(end);
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append(end);
					out.write(sb.toString().getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(end);
					// A file goes under its map key as the field name, with the file's own name as
					// filename. Its content is streamed in 4 KB chunks so a large file is never
					// held in memory whole.
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"; filename=\"")
							.append(file.getName()).append("\"").append(end);
					sb.append("Content-Type: application/octet-stream").append(end);
					sb.append(end);
					out.write(sb.toString().getBytes(CHARSET));
					InputStream is = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					// The CRLF after the file bytes ends the part before the next boundary line.
					out.write(end.getBytes(CHARSET));
				}
			}
			// The closing boundary with two trailing dashes ends the multipart body.
			out.write(("--" + boundary + "--" + end).getBytes(CHARSET));
			out.flush();
			out.close();
			// No gzip handling here, because the POST does not ask for compression.
			return new String(readResponse(conn, false), CHARSET);
		} catch (IOException e) {
			return TIME_OUT;
		} finally {
			// Runs after the response has been read, on success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] get(String url, boolean zip) throws IOException {
		// Opening the URL can throw before the try, so the finally block only ever disconnects a
		// connection that exists.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			if (zip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			// The whole response is read into memory before the finally block disconnects.
			return readResponse(conn, zip);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读取回复（错误码时读取错误流），gzip 时解压
	 */
	private static byte[] readResponse(HttpURLConnection conn, boolean zip)
			throws IOException {
		int code = conn.getResponseCode();
		// getErrorStream can be null for an error without a body, and the result is then an empty
		// array, not an exception.
		InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (is == null) {
			return new byte[0];
		}
		if (zip) {
			String encoding = conn.getContentEncoding();
			// Peeks at the first two bytes and pushes them back, so they are still part of the
			// stream read afterwards.
			PushbackInputStream pis = new PushbackInputStream(is, 2);
			byte[] head = new byte[2];
			int n = pis.read(head);
			if (n > 0) {
				pis.unread(head, 0, n);
			}
			// Decompresses when Content-Encoding names gzip or when the body starts with the gzip
			// signature bytes 0x1f 0x8b, which covers servers that compress without saying so. An
			// empty body, where read returns -1, is never wrapped.
			boolean gzip = (encoding != null && encoding.toLowerCase().contains("gzip"))
					|| (n == 2 && (head[0] & 0xff) == 0x1f && (head[1] & 0xff) == 0x8b);
			is = gzip && n > 0 ? new GZIPInputStream(pis) : pis;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			// Closing the outer stream also closes the connection stream beneath it.
			is.close();
		}
	}
}
