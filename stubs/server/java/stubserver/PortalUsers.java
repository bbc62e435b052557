/*
 * Replacement portal service (stubs/, not part of the app): the methods of the user centre,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalUsers {
	public PortalUsers(PortalServer s) {
	}
}
