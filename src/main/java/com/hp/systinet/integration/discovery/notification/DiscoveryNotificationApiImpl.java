/*
 * Builds and sends the discovery-finished email. sendMailNotification checks its required
 * arguments and turns the server artifact, report status and result code into localized strings.
 * It packs these into subject and body parameter arrays and wraps them, with a single recipient,
 * in a DiscoveryMailNotification. The notification is then handed to the injected
 * LegacyNotificationConverter. The server artifact is optional: a null artifact or a blank name
 * falls back to a localized placeholder and the top-level domain.
 */
package com.hp.systinet.integration.discovery.notification;

import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailNotification;
import com.hp.systinet.platform.report.ReportHelper;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

public class DiscoveryNotificationApiImpl implements DiscoveryNotificationApi {
	
	/**
	 * Set by Spring injection, and it must be wired before sendMailNotification is called, since
	 * that method dereferences it.
	 */
	@Autowired
	private LegacyNotificationConverter legacyNotificationConverter;

	public void sendMailNotification(Date discoveryFinished, URL linkToReportArtifact, MailAddress recipient,
	                                 RegistryArtifact serverArtifact,
	                                 ReportHelper.ReportStatus reportStatus, ReportHelper.ReportResultCode reportResultCode) {
		// serverArtifact is not validated: null is accepted and handled by the name and domain
		// helpers below.
		Validate.notNull(discoveryFinished);
		Validate.notNull(linkToReportArtifact);
		Validate.notNull(recipient);
		Validate.notNull(reportStatus);
		Validate.notNull(reportResultCode);
		
		String localizedServerName = getLocalizedServerName(serverArtifact);
		// The server name goes into both arrays. The position of each value in the body array
		// decides which message placeholder it fills.
		Object subjectParameters[] = {
						localizedServerName,
		};
		Object bodyParameters[] = {
				L10n.getDateTimeInstance().format(discoveryFinished),
				linkToReportArtifact,
				getLocalizedReportStatus(reportStatus),
				getLocalizedReportResultCode(reportResultCode),
				localizedServerName
		};

		List<MailAddress> recipients = new ArrayList<MailAddress>();
		recipients.add(recipient);
		// No sender is given, so null is passed through to MailNotification as the from address.
		MailAddress from = null;
		
		MailNotification mailNotification = new DiscoveryMailNotification(DiscoveryConstants.NotificationTypes.DISCOVERY_SUCCESSFULLY_FINISHED, recipients, 
				from, subjectParameters, bodyParameters, getArtifactDomainId(serverArtifact));
		legacyNotificationConverter.sendMailNotification(mailNotification);
		
	}

	/**
	 * Used for both subject and body, so a missing name shows the same placeholder text in both.
	 */
	private String getLocalizedServerName(RegistryArtifact serverArtifact) {
		if (serverArtifact == null){
			return new DiscoveryNotificationL10n("server_not_provided").getString();
		}
		else {
			String name = serverArtifact.getName();
			// A name of only whitespace, such as "  ", trims to empty and is treated like a
			// missing server.
			if ((name == null) || ("".equals(name.trim()))){
				return new DiscoveryNotificationL10n("server_not_provided").getString();
			}
			else {
				return name;
			}
		}
	}
	
	/**
	 * Without an artifact, the notification is attached to the fixed domain id topLevelDomain.
	 */
	private String getArtifactDomainId(RegistryArtifact serverArtifact) {
		if (serverArtifact == null) {
			return "topLevelDomain";
		}
		else {
			return serverArtifact.get_domainId();
		}
	}

	/**
	 * Maps each report status to a bundle key and returns its localized text. A null status would
	 * fail in the switch, which sendMailNotification prevents by validating it first.
	 */
	private String getLocalizedReportStatus(ReportHelper.ReportStatus reportStatus) {
		switch (reportStatus) {
			case COMPLETE:
				return new DiscoveryNotificationL10n("status_complete").getString();
			case NOT_COMPLETE:
				return new DiscoveryNotificationL10n("status_not_complete").getString();
			case STOPPED:
				return new DiscoveryNotificationL10n("status_stopped").getString();
			case STOPPING:
				return new DiscoveryNotificationL10n("status_stopping").getString();
				//undefined is default
			default:
				return new DiscoveryNotificationL10n("status_undefined").getString();
		}
	}

	private String getLocalizedReportResultCode(ReportHelper.ReportResultCode reportResultCode) {
		switch (reportResultCode) {
			case OK:
				return new DiscoveryNotificationL10n("result_code_ok").getString();
			case ERROR:
				return new DiscoveryNotificationL10n("result_code_error").getString();
			case REVIEW:
				return new DiscoveryNotificationL10n("result_code_review").getString();
			case NOT_APPLICABLE:
				return new DiscoveryNotificationL10n("result_code_not_applicable").getString();
				//undefined is default
			default:
				return new DiscoveryNotificationL10n("result_code_undefined").getString();
		}
	}

}
