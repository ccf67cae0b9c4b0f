/* Stand-in for the host platform: XML reading failure. */
package org.systinet.xml;

/**
 * An XML document could not be parsed or lacks a required element or attribute.
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = -1425687950247342651L;

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
