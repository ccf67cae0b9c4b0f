/* Stand-in for the host platform: creates audit events. */
package com.hp.systinet.audit;

/**
 * Creates audit events.
 */
public class EventFactory {

	private static final EventFactory INSTANCE = new EventFactory();

	/** The shared factory. */
	public static EventFactory getInstance() {
		return INSTANCE;
	}

	/** A new event of the descriptor's group. */
	public Event createEvent(EventBaseDescriptor descriptor, Enum<?> eventType, EventResult result, String subject,
			String message) {
		return new Event(descriptor, eventType, result, subject, message);
	}
}
