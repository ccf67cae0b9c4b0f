/* Stand-in for the host platform: an update of an artifact with options. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Update of an artifact.
 */
public class UpdateCommand {

	private final ArtifactBase artifact;
	private final boolean newRevision;

	/**
	 * @param artifact    the artifact to write
	 * @param overwrite   not used: the repository always writes the properties the artifact has initialized
	 * @param newRevision true to start a new revision, false to write into the current one
	 */
	public UpdateCommand(ArtifactBase artifact, boolean overwrite, boolean newRevision) {
		this.artifact = artifact;
		this.newRevision = newRevision;
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}

	public boolean isNewRevision() {
		return newRevision;
	}
}
