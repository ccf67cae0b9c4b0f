/* Stand-in for the host platform: the scope a configuration property is read in. */
package com.hp.systinet.configuration.scope;

/**
 * A named configuration scope.
 */
public class Scope {

	private final String name;

	public Scope(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
