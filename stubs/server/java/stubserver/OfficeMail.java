/*
 * Replacement office server (stubs/, not part of the app): the requests of mail,
 * answered from the data of stubs/data/office.
 */
package stubserver;

public class OfficeMail {
	public OfficeMail(OfficeServer s) {
	}
}
