/* Stand-in for the host platform: the subject and body of a mail, resolved from message keys. */
package com.hp.systinet.notification.email;

import org.hp.systinet.localization.L10n;

/**
 * Resolves the subject from the key {@code <type>.subject} and the body from {@code <type>.body};
 * a subclass says how a key is resolved.
 */
public abstract class MailMessage {

	private final String notificationType;
	private final Object[] subjectParams;
	private final Object[] bodyParams;

	public MailMessage(String notificationType, Object[] subjectParams, Object[] bodyParams) {
		this.notificationType = notificationType;
		this.subjectParams = subjectParams;
		this.bodyParams = bodyParams;
	}

	/** The subject: key {@code <type>.subject} with the subject parameters. */
	public String getSubject() {
		return resolveMessageRef(notificationType + ".subject", subjectParams).getString();
	}

	/** The body: key {@code <type>.body} with the body parameters. */
	public String getBody() {
		return resolveMessageRef(notificationType + ".body", bodyParams).getString();
	}

	/** The localized text for the message key with the parameters. */
	protected abstract L10n resolveMessageRef(String message, Object[] params);
}
