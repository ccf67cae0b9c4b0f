/* Stand-in for the host platform: sends mail notifications by writing them to the outbox folder. */
package com.hp.systinet.pushnotification.api.legacy;

import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renders a mail notification (subject and body through its MailMessage) and writes it as a text
 * file to {@code outbox/} in the home folder.
 */
public class LegacyNotificationConverter {

	private static final Log log = LogFactory.getLog(LegacyNotificationConverter.class);

	private File lastWrittenFile;

	/** Renders the notification and writes it to the outbox; fails with IllegalStateException. */
	public void sendMailNotification(MailNotification notification) {
		MailMessage message;
		try {
			message = notification.getMailMessage();
		} catch (NotificationException e) {
			throw new IllegalStateException("Cannot render the mail notification "
					+ notification.getNotificationType(), e);
		}
		StringBuilder mail = new StringBuilder();
		mail.append("Type: ").append(notification.getNotificationType()).append('\n');
		mail.append("Domain: ").append(notification.getNotificationDomainId()).append('\n');
		MailAddress from = notification.getFrom();
		mail.append("From: ").append(from == null ? "" : from.getAddress()).append('\n');
		mail.append("To: ");
		String separator = "";
		for (MailAddress to : notification.getTo()) {
			mail.append(separator).append(to.getAddress());
			separator = ", ";
		}
		mail.append('\n');
		mail.append("Subject: ").append(message.getSubject()).append('\n');
		mail.append('\n');
		mail.append(message.getBody()).append('\n');

		File outbox = new File(System.getProperty("discovery.home", "discovery-home"), "outbox");
		outbox.mkdirs();
		try {
			String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			File file = File.createTempFile("mail-" + stamp + "-", ".txt", outbox);
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(mail.toString());
			} finally {
				writer.close();
			}
			lastWrittenFile = file;
			log.info("Mail notification " + notification.getNotificationType() + " written to " + file);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write the mail notification to " + outbox, e);
		}
	}

	/** The file the last notification was written to; null before the first one. */
	public File getLastWrittenFile() {
		return lastWrittenFile;
	}
}
