/*
 * Replacement portal service (stubs/, not part of the app): the methods of public participation,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalParticipation {
	public PortalParticipation(PortalServer s) {
	}
}
