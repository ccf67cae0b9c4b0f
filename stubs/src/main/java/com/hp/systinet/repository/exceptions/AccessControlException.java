/* Stand-in for the host platform: the current user may not do an operation on an artifact. */
package com.hp.systinet.repository.exceptions;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.security.acl.Action;

/**
 * The current user lacks the permission for an operation on an artifact.
 */
public class AccessControlException extends RepositoryException {

	private static final long serialVersionUID = 1L;

	/** What was refused: the artifact and the action. */
	public static class FailInfo {

		private final ArtifactBase artifact;
		private final Action action;

		public FailInfo(ArtifactBase artifact, Action action) {
			this.artifact = artifact;
			this.action = action;
		}

		public ArtifactBase getArtifact() {
			return artifact;
		}

		public Action getAction() {
			return action;
		}
	}

	private final FailInfo failInfo;

	public AccessControlException(String message, ArtifactBase artifact, Action action) {
		super(message);
		this.failInfo = new FailInfo(artifact, action);
	}

	public FailInfo getFailInfo() {
		return failInfo;
	}
}
