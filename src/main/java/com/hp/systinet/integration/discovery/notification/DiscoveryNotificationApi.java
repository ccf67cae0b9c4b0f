/*
 * Contract for mailing one recipient a notice that a discovery run finished, with its finish time,
 * a report link, the server artifact, and the report's status and result code.
 */
package com.hp.systinet.integration.discovery.notification;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.platform.report.ReportHelper;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;

import java.net.URL;
import java.util.Date;

public interface DiscoveryNotificationApi {

	void sendMailNotification(Date discoveryFinished, URL linkToReportArtifact, MailAddress recipient,
	                          RegistryArtifact serverArtifact,
	                          ReportHelper.ReportStatus reportStatus, ReportHelper.ReportResultCode reportResultCode);
}
