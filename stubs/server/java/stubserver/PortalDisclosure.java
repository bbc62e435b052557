/*
 * Replacement portal service (stubs/, not part of the app): the methods of information disclosure,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalDisclosure {
	public PortalDisclosure(PortalServer s) {
	}
}
