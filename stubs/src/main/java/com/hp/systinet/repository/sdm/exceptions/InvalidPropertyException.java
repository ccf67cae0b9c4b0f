/* Stand-in for the host platform: thrown for a property an artifact type does not have. */
package com.hp.systinet.repository.sdm.exceptions;

/**
 * An artifact type has no property of the given name.
 */
public class InvalidPropertyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidPropertyException(String message) {
		super(message);
	}
}
