/* Stand-in for the host platform: status of a published resource. */
package com.hp.systinet.publishing.struct;

/**
 * What publishing does with a resource: creates it, finds it unchanged, or cannot publish it.
 */
public enum ResourceStatus {
	NEW("new"), IDENTICAL("identical"), INVALID("invalid");

	private final String value;

	private ResourceStatus(String value) {
		this.value = value;
	}

	/** The stored form of the status. */
	public String getValue() {
		return value;
	}
}
