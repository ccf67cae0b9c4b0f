/* Stand-in for the host platform: a mail notification waiting to be rendered and sent. */
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.NotificationException;

import java.util.List;

/**
 * A mail notification: type, recipients, sender, subject and body parameters, and domain; a
 * subclass creates its message.
 */
public abstract class MailNotification {

	private final String notificationType;
	private final List<MailAddress> to;
	private final MailAddress from;
	private final Object[] subjectParams;
	private final Object[] bodyParams;
	private final String notificationDomainId;

	public MailNotification(String notificationType, List<MailAddress> to, MailAddress from, Object[] subjectParams,
			Object[] bodyParams, String notificationDomainId) {
		this.notificationType = notificationType;
		this.to = to;
		this.from = from;
		this.subjectParams = subjectParams;
		this.bodyParams = bodyParams;
		this.notificationDomainId = notificationDomainId;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public List<MailAddress> getTo() {
		return to;
	}

	/** The sender; null when none is set. */
	public MailAddress getFrom() {
		return from;
	}

	public String getNotificationDomainId() {
		return notificationDomainId;
	}

	/** Renders the notification's message through createMailMessage. */
	public MailMessage getMailMessage() throws NotificationException {
		return createMailMessage(notificationType, subjectParams, bodyParams);
	}

	/** Creates the message of the given type, which resolves its keys. */
	protected abstract MailMessage createMailMessage(String notificationType, Object[] subjectParams,
			Object[] bodyParams) throws NotificationException;
}
