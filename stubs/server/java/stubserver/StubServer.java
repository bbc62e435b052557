/*
 * Base of the replacement servers (stubs/, not part of the app): an HTTP server on a loopback
 * port that answers SOAP 1.1 calls (the method and its properties come in the
 * envelope, the method's string result goes back escaped in <MethodResult>) through the methods
 * that subclasses register, and serves the static files of its data folder.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public abstract class StubServer {
	protected final Store store;
	protected final File files;
	private final int port;
	private final Map<String, Function<Map<String, String>, String>> methods = new LinkedHashMap<>();
	private HttpServer server;

	protected StubServer(int port, File dataFolder) {
		this.port = port;
		this.store = new Store(dataFolder);
		this.files = new File(dataFolder, "files");
	}

	/** A SOAP method: its properties (ParasXml's children among them) give its string result. */
	public void method(String name, Function<Map<String, String>, String> body) {
		methods.put(name, body);
	}

	public Store store() {
		return store;
	}

	public String base() {
		return "http://127.0.0.1:" + port;
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("text/xml")) {
				soap(ex, new String(body, StandardCharsets.UTF_8));
			} else {
				other(ex, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// A method that throws gets a plain-text 500 carrying the exception text, not the SOAP
			// Fault envelope that a SOAP 1.1 service returns for a server error.
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GET and form requests: the static files by default. */
	protected void other(HttpExchange ex, byte[] body) throws IOException {
		File f = new File(files, URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8"));
		if (f.isFile()) {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void soap(HttpExchange ex, String envelope) throws IOException {
		Element call = null;
		try {
			Element root = parse(envelope);
			Element bodyEl = (Element) root.getElementsByTagNameNS("*", "Body").item(0);
			for (Node n = bodyEl.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					call = (Element) n;
					break;
				}
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", "bad envelope".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
		Map<String, String> props = new LinkedHashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String key = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
				props.put(key, n.getTextContent());
			}
		}
		String paras = props.get("ParasXml");
		if (paras != null && paras.contains("<paras")) {
			try {
				Element p = parse(paras.replaceFirst("<\\?xml[^>]*\\?>", ""));
				for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						props.put(n.getNodeName(), n.getTextContent());
					}
				}
			} catch (Exception e) {
				// ParasXml that isn't XML stays a plain property
			}
		}
		Function<Map<String, String>, String> m = methods.get(name);
		if (m == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("No such method: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
		String result = m.apply(props);
		String out = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result>" + esc(result == null ? "" : result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private static String fault(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(text)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	protected static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** The common success reply of the portal's methods. */
	public static String ok(String userArea) {
		return "<ReturnInfo><Status>True</Status><Description></Description></ReturnInfo><UserArea>" + userArea + "</UserArea>";
	}

	/** The common failure reply of the portal's methods. */
	public static String fail(String description) {
		return "<ReturnInfo><Status>False</Status><Description>" + esc(description) + "</Description></ReturnInfo><UserArea></UserArea>";
	}

	/** Fields of a row as elements, in the row's order, or only the named ones. */
	public static String elements(Map<String, String> row, String... only) {
		StringBuilder sb = new StringBuilder();
		Iterable<String> keys = only.length == 0 ? row.keySet() : java.util.Arrays.asList(only);
		for (String k : keys) {
			String v = row.get(k);
			sb.append('<').append(k).append('>').append(v == null ? "" : esc(v)).append("</").append(k).append('>');
		}
		return sb.toString();
	}

	public static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
