/* Stand-in for the host platform: one audit event. */
package com.hp.systinet.audit;

import java.util.Date;

/**
 * An audit event: descriptor, event type, result, subject and message, stamped with its creation time.
 */
public class Event {

	private final EventBaseDescriptor descriptor;
	private final Enum<?> eventType;
	private final EventResult result;
	private final String subject;
	private final String message;
	private final Date time = new Date();

	Event(EventBaseDescriptor descriptor, Enum<?> eventType, EventResult result, String subject, String message) {
		this.descriptor = descriptor;
		this.eventType = eventType;
		this.result = result;
		this.subject = subject;
		this.message = message;
	}

	public EventBaseDescriptor getDescriptor() {
		return descriptor;
	}

	public Enum<?> getEventType() {
		return eventType;
	}

	public EventResult getResult() {
		return result;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public Date getTime() {
		return time;
	}
}
