/* Stand-in for the host platform: switches default governance per artifact. */
package com.hp.systinet.platform.lifecycle.governance;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Switches whether an artifact gets the default governance record when it is created or updated.
 */
public interface ManageGovernanceApi {

	/** The artifact gets no default governance record until allowDefaultGovernance is called. */
	void skipDefaultGovernance(Uuid artifactUuid);

	/** The artifact gets the default governance record again. */
	void allowDefaultGovernance(Uuid artifactUuid);
}
