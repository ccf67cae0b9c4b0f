/* Stand-in for the host platform: a request for one configuration property. */
package com.hp.systinet.configuration.command;

import com.hp.systinet.configuration.scope.Scope;

/**
 * Names a configuration property to read. The stand-in host has one scope, so the scope is not kept.
 */
public class GetCommand {

	private final String propertyName;

	public GetCommand(Scope scope, String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
