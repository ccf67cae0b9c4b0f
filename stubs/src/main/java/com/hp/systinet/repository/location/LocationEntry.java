/* Stand-in for the host platform: an entry of the repository's folder tree. */
package com.hp.systinet.repository.location;

/**
 * An entry at a repository path; the stand-in has only artifact entries ({@link LocationArtifactEntry}).
 */
public class LocationEntry {
}
