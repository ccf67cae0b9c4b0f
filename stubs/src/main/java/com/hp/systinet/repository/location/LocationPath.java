/* Stand-in for the host platform: a path in the repository's folder tree. */
package com.hp.systinet.repository.location;

/**
 * A repository path: segments separated by '/', always starting with '/', never ending with it.
 */
public class LocationPath {

	private final String path;

	public LocationPath(String path) {
		String p = path == null ? "" : path.trim().replace('\\', '/');
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		this.path = p;
	}

	public String getPath() {
		return path;
	}
}
