/*
 * Replacement portal service (stubs/, not part of the app): the methods of the older portal home SHHP_MainView,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalHome {
	public PortalHome(PortalServer s) {
	}
}
