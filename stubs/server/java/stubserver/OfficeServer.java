/*
 * Replacement for the office server (stubs/, not part of the app), on 127.0.0.1:18602:
 * `<seamurl>?requestType=NAME&...` GETs and form posts (multipart too) answered by the requests
 * that the office areas register, the web-service to-do methods (SOAP, gw_ws_url), and the
 * static files of stubs/data/office/files (update XML and package, sync files, attachments).
 * Runnable on its own: main() serves until stopped.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.sun.net.httpserver.HttpExchange;

public class OfficeServer extends StubServer {
	public static final int PORT = 18602;
	/** The path of seamurl: http://ip/interfacename/interfacepage. */
	public static final String SEAM = "/mobileoa/seam";
	private static OfficeServer instance;
	private final Map<String, Function<Request, String>> requests = new LinkedHashMap<>();

	/** One request: its query and form fields, and the files of a multipart post. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		public String get(String name) {
			return params.getOrDefault(name, "");
		}
	}

	public OfficeServer(File dataFolder) {
		super(PORT, dataFolder);
		request("CheckConnection", r -> "responseinfo_success");
		new OfficeLogin(this);
		new OfficeMail(this);
		new OfficeDocs(this);
	}

	/** A requestType: its reply computed from the request. */
	public void request(String name, Function<Request, String> body) {
		requests.put(name, body);
	}

	@Override
	protected void other(HttpExchange ex, byte[] body) throws IOException {
		if (!ex.getRequestURI().getPath().equals(SEAM)) {
			super.other(ex, body);
			return;
		}
		Request r = new Request();
		form(ex.getRequestURI().getRawQuery(), r);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		Function<Request, String> handler = requests.get(r.get("requestType"));
		String reply = handler == null ? "<ERR>NO_SUCH_METHOD</ERR>" : handler.apply(r);
		send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String query, Request r) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = attr(head, "name");
			String file = attr(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file != null) {
				r.fileNames.put(name, new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				r.files.put(name, bytes);
			} else if (name != null) {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Keeps a file under the static files, so that it is served at the returned path. */
	public String keep(String folder, String name, byte[] bytes) {
		File dir = new File(files, folder);
		dir.mkdirs();
		try {
			java.nio.file.Files.write(new File(dir, name).toPath(), bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return "/" + folder + "/" + name;
	}

	public static synchronized OfficeServer get() throws IOException {
		if (instance == null) {
			instance = new OfficeServer(new File("stubs/data/office"));
		}
		instance.start();
		return instance;
	}

	public static void main(String[] args) throws Exception {
		get();
		System.out.println("office stub on " + instance.base() + SEAM);
		Thread.currentThread().join();
	}

}
