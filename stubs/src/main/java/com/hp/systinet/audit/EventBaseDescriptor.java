/* Stand-in for the host platform: base id and category of a group of audit events. */
package com.hp.systinet.audit;

/**
 * The id and category shared by a group of audit events.
 */
public class EventBaseDescriptor {

	private final long id;
	private final String category;

	public EventBaseDescriptor(long id, String category) {
		this.id = id;
		this.category = category;
	}

	public long getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}
}
