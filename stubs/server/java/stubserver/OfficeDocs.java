/*
 * Replacement office server (stubs/, not part of the app): the requests of documents, notices, publishing, contacts and the web-service to-do list,
 * answered from the data of stubs/data/office.
 */
package stubserver;

public class OfficeDocs {
	public OfficeDocs(OfficeServer s) {
	}
}
