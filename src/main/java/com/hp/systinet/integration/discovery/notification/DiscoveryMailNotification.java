/*
 * Mail notification whose text comes from the discovery notification bundle. The constructor
 * passes every argument unchanged to MailNotification. createMailMessage is overridden so that
 * every message reference is resolved through DiscoveryNotificationL10n.
 */
package com.hp.systinet.integration.discovery.notification;

import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;

import java.util.List;

import org.hp.systinet.localization.L10n;

public class DiscoveryMailNotification extends MailNotification {

	public DiscoveryMailNotification(String notificationType,
	                                 List<MailAddress> recipients, MailAddress from,
	                                 Object[] subjectParameters, Object[] bodyParameters,
	                                 String notificationDomainId) {
		super(notificationType, recipients, from, subjectParameters, bodyParameters,
		                notificationDomainId);

	}

	protected MailMessage createMailMessage(final String notificationType, Object[] subjectParameters,
	                                        Object[] bodyParameters) throws NotificationException {
		// An anonymous MailMessage subclass keeps the base construction of subject and body and
		// changes only how a message reference becomes localized text.
		return new MailMessage(notificationType, subjectParameters, bodyParameters) {
			@Override
			protected L10n resolveMessageRef(final String message, final Object[] params) {
				// The message is used as a bundle key and params fill its placeholders.
				return new DiscoveryNotificationL10n(message, params);
			}
		};
	}

}
