/*
 * Subtype of DiscoveryException, so existing catch blocks still take it; it offers only a message
 * constructor, with no cause.
 */
package com.hp.systinet.integration.discovery;

import org.hp.systinet.localization.L10n;

public class MissingEntityDiscoveryException extends DiscoveryException {
	private static final long serialVersionUID = 4992468521454159706L;

	public MissingEntityDiscoveryException(L10n message) {
		super(message);
	}
}
