/* Stand-in for the host platform: writes audit events to audit.log in the program's home folder. */
package com.hp.systinet.audit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Appends each event as one tab-separated line to {@code audit.log} in the home folder: time, id,
 * category, event type, result, subject, message.
 */
public final class EventDispatcher {

	private static final Log log = LogFactory.getLog(EventDispatcher.class);

	private EventDispatcher() {
	}

	/** Appends the event to the audit log; a write failure is logged, not thrown. */
	public static void fire(Event event) {
		EventBaseDescriptor descriptor = event.getDescriptor();
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(event.getTime()));
		line.append('\t').append(descriptor.getId());
		line.append('\t').append(descriptor.getCategory());
		line.append('\t').append(event.getEventType());
		line.append('\t').append(event.getResult());
		line.append('\t').append(oneLine(event.getSubject()));
		line.append('\t').append(oneLine(event.getMessage()));
		line.append('\n');

		File home = new File(System.getProperty("discovery.home", "discovery-home"));
		File file = new File(home, "audit.log");
		home.mkdirs();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				writer.write(line.toString());
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			log.error("Cannot write the audit event to " + file, e);
		}
	}

	private static String oneLine(String text) {
		return text == null ? "" : text.replaceAll("[\\t\\r\\n]+", " ");
	}
}
