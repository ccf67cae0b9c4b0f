/* Stand-in for the host platform: an artifact at a repository path. */
package com.hp.systinet.repository.location;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * The artifact at a repository path.
 */
public class LocationArtifactEntry extends LocationEntry {

	private final ArtifactBase artifact;

	public LocationArtifactEntry(ArtifactBase artifact) {
		this.artifact = artifact;
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}
}
