/* Stand-in for the host platform: the subject and body of a mail, resolved from message keys. */
package com.hp.systinet.notification.email;

import com.hp.systinet.platform.l10n.L10nVariableBundle;

import org.hp.systinet.localization.L10n;

/**
 * Resolves the subject from the key {@code <type>.subject} and the body from {@code <type>.body}.
 */
public class MailMessage {

	/** The host bundle that resolves message keys unless a subclass resolves them itself. */
	public static final String DEFAULT_BUNDLE = "com.hp.systinet.notification.email.MailMessages";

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

	/** The localized text for the message key; this default reads DEFAULT_BUNDLE. */
	protected L10n resolveMessageRef(String message, Object[] params) {
		L10n l10n = new L10nVariableBundle(DEFAULT_BUNDLE, message);
		if (params != null) {
			for (Object param : params) {
				l10n.arg(param);
			}
		}
		return l10n;
	}
}
