/* Stand-in for the host platform: a request for one configuration property. */
package com.hp.systinet.configuration.command;

import com.hp.systinet.configuration.scope.Scope;

/**
 * Names a configuration property to read in a scope.
 */
public class GetCommand {

	private final Scope scope;
	private final String propertyName;

	public GetCommand(Scope scope, String propertyName) {
		this.scope = scope;
		this.propertyName = propertyName;
	}

	public Scope getScope() {
		return scope;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
