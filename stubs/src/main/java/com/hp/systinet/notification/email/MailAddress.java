/* Stand-in for the host platform: an e-mail address. */
package com.hp.systinet.notification.email;

/**
 * An e-mail address.
 */
public class MailAddress {

	private final String address;

	public MailAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
