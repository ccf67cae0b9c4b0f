/* Stand-in for the host platform: a notification could not be built or sent. */
package com.hp.systinet.notification;

/**
 * A notification could not be built or sent.
 */
public class NotificationException extends Exception {

	private static final long serialVersionUID = 7326481503362017734L;
}
