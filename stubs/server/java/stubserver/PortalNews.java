/*
 * Replacement portal service (stubs/, not part of the app): the methods of the news tab,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalNews {
	public PortalNews(PortalServer s) {
	}
}
