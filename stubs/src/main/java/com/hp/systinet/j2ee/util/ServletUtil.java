/* Stand-in for the host platform: web application utilities. */
package com.hp.systinet.j2ee.util;

import java.io.File;

/**
 * Web application utilities.
 */
public final class ServletUtil {

	private ServletUtil() {
	}

	/** The folder for temporary files, the JVM's temporary folder here; the context is not used. */
	public static File getTempDir(Object context) {
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
