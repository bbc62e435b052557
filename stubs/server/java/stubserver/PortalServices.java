/*
 * Replacement portal service (stubs/, not part of the app): the methods of public services,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalServices {
	public PortalServices(PortalServer s) {
	}
}
