/*
 * Sends discovery-finished mails through DiscoveryNotificationApi and checks the text that
 * LegacyNotificationConverter last wrote to a file. Every test goes through send, which makes the
 * call with a fixed report URL and the recipient ANN and then reads back the last written file as
 * UTF-8. Because only the last file is read, each assertion must follow its own send directly.
 * assertContains then checks that each expected line appears somewhere in the mail.
 */
package com.hp.systinet.integration.discovery.notification;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.util.Date;

import org.hp.systinet.localization.L10n;
import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.platform.report.ReportHelper.ReportResultCode;
import com.hp.systinet.platform.report.ReportHelper.ReportStatus;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;

/**
 * The report notice mail, sent through the module's context and read from the file the host wrote.
 */
public class DiscoveryNotificationApiImplTest extends ContextTestBase {

	private static final MailAddress ANN = new MailAddress("ann@example.com");

	@Test
	public void sendsTheMailOfAFinishedDiscovery() throws Exception {
		// The artifact's name, orders-source, is expected in both the Subject and the Server line,
		// and its domain id in the Domain line.
		RegistryArtifact server = (RegistryArtifact) create("fileServerArtifact", "orders-source");
		Date finished = new Date();
		String mail = send(finished, server, ReportStatus.COMPLETE, ReportResultCode.OK);
		// The Finished line is built with the same L10n date-time format the test uses, so the
		// expectation does not depend on the machine's locale.
		assertContains(mail, "Type: in-discovery.discovery-finished", "Domain: " + server.get_domainId(),
			"To: ann@example.com", "Subject: Discovery finished (server: orders-source)", "Server: orders-source",
			"Finished: " + L10n.getDateTimeInstance().format(finished), "Status: Complete", "Result: OK",
			"Report: http://reports.example.com/r/1");
	}

	@Test
	public void localizesEveryStatusAndResultCode() throws Exception {
		// Labels pair by index with ReportStatus.values() and ReportResultCode.values(), so they
		// must follow the enum declaration order; an enum with fewer than five constants would
		// make values()[i] throw.
		String[] statuses = {"Complete", "Not complete", "Stopped", "Stopping", "Undefined"};
		String[] resultCodes = {"OK", "Error", "Review needed", "Not applicable", "Undefined"};
		for (int i = 0; i < statuses.length; i++) {
			String mail = send(new Date(), null, ReportStatus.values()[i], ReportResultCode.values()[i]);
			// The trailing "\n" ends the match at the end of the line, so a label that is only a
			// prefix of the written value fails.
			assertContains(mail, "Status: " + statuses[i] + "\n", "Result: " + resultCodes[i] + "\n");
		}
	}

	@Test
	public void namesAMissingOrNamelessServerNotProvided() throws Exception {
		// A null server is expected to be named "not provided", and the domain falls back to
		// topLevelDomain.
		assertContains(send(new Date(), null, ReportStatus.STOPPED, ReportResultCode.ERROR),
			"Subject: Discovery finished (server: not provided)", "Server: not provided", "Domain: topLevelDomain");
		// The artifact is only built, never stored; a blank name of one space must count as
		// missing, while its own domain id is still used.
		RegistryArtifact nameless = (RegistryArtifact) bean(ArtifactFactory.class).newArtifact("fileServerArtifact");
		nameless.setName(" ");
		nameless.set_domainId("otherDomain");
		assertContains(send(new Date(), nameless, ReportStatus.STOPPED, ReportResultCode.ERROR),
			"Server: not provided", "Domain: otherDomain");
	}

	/**
	 * A null recipient must be refused with IllegalArgumentException; the null server is allowed,
	 * as the test above shows.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void refusesAMissingRecipient() throws Exception {
		bean(DiscoveryNotificationApi.class).sendMailNotification(new Date(), new URL("http://r.example.com/"),
			null, null, ReportStatus.COMPLETE, ReportResultCode.OK);
	}

	private static String send(Date finished, RegistryArtifact server, ReportStatus status, ReportResultCode code)
			throws Exception {
		bean(DiscoveryNotificationApi.class).sendMailNotification(finished, new URL("http://reports.example.com/r/1"),
			ANN, server, status, code);
		return new String(Files.readAllBytes(bean(LegacyNotificationConverter.class).getLastWrittenFile().toPath()),
			"UTF-8");
	}

	/**
	 * The failure message shows the missing line together with the whole mail.
	 */
	private static void assertContains(String mail, String... lines) {
		for (String line : lines) {
			assertTrue("No \"" + line + "\" in:\n" + mail, mail.contains(line));
		}
	}
}
