/* Stand-in for the host platform: what is at a repository path. */
package com.hp.systinet.repository.location;

/**
 * Tells what is at a repository path.
 */
public interface LocationService {

	/**
	 * A {@link LocationArtifactEntry} when a live artifact readable by the current user has the path;
	 * null otherwise (the stand-in reports no folders).
	 */
	LocationEntry getLocationEntry(LocationPath path);
}
