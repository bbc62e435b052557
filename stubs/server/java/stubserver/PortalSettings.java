/*
 * Replacement portal service (stubs/, not part of the app): the methods of settings, messages, feedback,
 * answered from the data of stubs/data/portal.
 */
package stubserver;

public class PortalSettings {
	public PortalSettings(PortalServer s) {
	}
}
