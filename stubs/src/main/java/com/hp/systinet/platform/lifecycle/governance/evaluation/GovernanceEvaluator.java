/* Stand-in for the host platform: a lifecycle check whether an artifact may be governed. */
package com.hp.systinet.platform.lifecycle.governance.evaluation;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Decides whether an artifact may be put under governance.
 */
public interface GovernanceEvaluator {

	/** True when the artifact may be governed. */
	boolean canGovernArtifact(ArtifactBase artifact);

	/** The message shown when the artifact may not be governed. */
	String getFailedMessage(ArtifactBase artifact);
}
