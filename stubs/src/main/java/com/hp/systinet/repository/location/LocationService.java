/* Stand-in for the host platform: what is at a repository path. */
package com.hp.systinet.repository.location;

/**
 * Tells what is at a repository path.
 */
public interface LocationService {

	/**
	 * A {@link LocationArtifactEntry} when a live artifact readable by the current user has the path,
	 * a plain entry (a folder) when artifacts lie below it, null when nothing is there.
	 */
	LocationEntry getLocationEntry(LocationPath path);
}
