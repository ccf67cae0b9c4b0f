/* Stand-in for the host platform: the program's notify command. */
package com.hp.systinet.cli;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.hp.systinet.integration.discovery.notification.DiscoveryNotificationApi;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.platform.report.ReportHelper.ReportResultCode;
import com.hp.systinet.platform.report.ReportHelper.ReportStatus;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;

/**
 * {@code notify SERVER_UUID|- RECIPIENT REPORT_URL STATUS RESULT_CODE}: sends the mail telling the
 * recipient that a discovery on the server (none for "-") finished now, through the module's
 * {@link DiscoveryNotificationApi}, and prints the file the host wrote it to. An empty RECIPIENT
 * passes none, which the module refuses.
 */
public class NotifyCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "SERVER_UUID|- RECIPIENT REPORT_URL STATUS RESULT_CODE";
	}

	@Override
	public String getDescription() {
		return "mails the notice that a discovery finished now and prints the mail file (STATUS: "
			+ Arrays.toString(ReportStatus.values()) + ", RESULT_CODE: " + Arrays.toString(ReportResultCode.values()) + ")";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 5, 5);
		RegistryArtifact server = "-".equals(args.get(0)) ? null : server(args.get(0));
		String recipient = args.get(1).trim();
		URL report;
		try {
			report = new URL(args.get(2));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Not a URL: " + args.get(2), e);
		}
		ReportStatus status = parse(ReportStatus.class, args.get(3));
		ReportResultCode resultCode = parse(ReportResultCode.class, args.get(4));
		bean(DiscoveryNotificationApi.class).sendMailNotification(new Date(), report,
			recipient.length() == 0 ? null : new MailAddress(recipient), server, status, resultCode);
		out.println(bean(LegacyNotificationConverter.class).getLastWrittenFile());
	}
}
