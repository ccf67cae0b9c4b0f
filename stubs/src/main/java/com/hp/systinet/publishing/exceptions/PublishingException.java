/* Stand-in for the host platform: a document could not be published. */
package com.hp.systinet.publishing.exceptions;

/**
 * A document could not be read or published.
 */
public class PublishingException extends Exception {

	private static final long serialVersionUID = -2960452178614306519L;

	public PublishingException(String message) {
		super(message);
	}

	public PublishingException(String message, Throwable cause) {
		super(message, cause);
	}
}
