/* Stand-in for the host platform: the current user may not do an operation on an artifact. */
package com.hp.systinet.repository.exceptions;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * The current user lacks the permission for an operation on an artifact.
 */
public class AccessControlException extends RepositoryException {

	private static final long serialVersionUID = 1L;

	/** What was refused: the artifact. */
	public static class FailInfo {

		private final ArtifactBase artifact;

		public FailInfo(ArtifactBase artifact) {
			this.artifact = artifact;
		}

		/** The artifact; null when the operation had none at hand. */
		public ArtifactBase getArtifact() {
			return artifact;
		}
	}

	private final FailInfo failInfo;

	public AccessControlException(String message, ArtifactBase artifact) {
		super(message);
		this.failInfo = new FailInfo(artifact);
	}

	public FailInfo getFailInfo() {
		return failInfo;
	}
}
