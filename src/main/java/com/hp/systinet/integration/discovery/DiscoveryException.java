/*
 * Checked discovery failure whose message is an L10n object, so the text can be localized; the
 * second constructor also keeps the cause.
 */
package com.hp.systinet.integration.discovery;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;

public class DiscoveryException extends LocalizedException {
	private static final long serialVersionUID = 6789076523705446750L;

	public DiscoveryException(L10n message) {
		super(message);
	}

	public DiscoveryException(L10n message, Throwable cause) {
		super(message, cause);
	}
}
