/*
 * Unchecked counterpart of DiscoveryException: the same two constructors taking an L10n message
 * and optionally a cause, but callers need not declare it.
 */
package com.hp.systinet.integration.discovery;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;

public class DiscoveryRuntimeException extends LocalizedRuntimeException {
	private static final long serialVersionUID = -6152816273184782525L;

	public DiscoveryRuntimeException(L10n message){
		super(message);
	}
	
	public DiscoveryRuntimeException(L10n message, Throwable cause){
		super(message, cause);
	}
}
