/*
 * Replacement office server (stubs/, not part of the app): the requests of log-in, devices, sync, update and status checks of the office part,
 * answered from the data of stubs/data/office.
 */
package stubserver;

public class OfficeLogin {
	public OfficeLogin(OfficeServer s) {
	}
}
