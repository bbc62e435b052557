/*
 * Replacement-server data store (stubs/, not part of the app): tables of rows seeded from the
 * XML files of one folder, kept in memory while the server runs.
 * A file holds <data><table name="T"><row a="1"><b>text</b></row>...</table></data>; a row's
 * attributes and child elements both become its fields.
 */
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Store {
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

	public Store(File folder) {
		File[] files = folder.listFiles((d, n) -> n.endsWith(".xml"));
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			load(f);
		}
	}

	private void load(File f) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			NodeList tableList = root.getElementsByTagName("table");
			for (int i = 0; i < tableList.getLength(); i++) {
				Element table = (Element) tableList.item(i);
				List<Map<String, String>> rows = table(table.getAttribute("name"));
				for (Node n = table.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						rows.add(fields((Element) n));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f, e);
		}
	}

	private static Map<String, String> fields(Element row) {
		Map<String, String> m = new LinkedHashMap<>();
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			m.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				m.put(n.getNodeName(), n.getTextContent());
			}
		}
		return m;
	}

	/** The rows of a table, created empty when absent. */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized List<Map<String, String>> select(String table, Predicate<Map<String, String>> where) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (where.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized Map<String, String> first(String table, String field, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Inserts change only the in-memory list; the seed XML files are never written back, so every
	 * row that a method adds is gone once the JVM ends.
	 */
	public synchronized void insert(String table, Map<String, String> row) {
		table(table).add(row);
	}

	/** Rows of one 1-based page. */
	public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}
}
