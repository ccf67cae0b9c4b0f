/* Stand-in for the host platform: an entry of the repository's folder tree. */
package com.hp.systinet.repository.location;

/**
 * An entry at a repository path: a folder, or an artifact ({@link LocationArtifactEntry}).
 */
public class LocationEntry {

	private final LocationPath path;

	public LocationEntry(LocationPath path) {
		this.path = path;
	}

	public LocationPath getPath() {
		return path;
	}
}
