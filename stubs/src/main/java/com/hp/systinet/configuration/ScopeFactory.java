/* Stand-in for the host platform: gives the current configuration scope. */
package com.hp.systinet.configuration;

import com.hp.systinet.configuration.scope.Scope;

/**
 * Gives the current configuration scope. The stand-in host has one scope.
 */
public class ScopeFactory {

	private final Scope currentScope = new Scope();

	/** The scope configuration is read in now. */
	public Scope getCurrentScope() {
		return currentScope;
	}
}
