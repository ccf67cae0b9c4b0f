/* Stand-in for the host platform: reads governance records. */
package com.hp.systinet.platform.lifecycle.governance;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Reads the governance records of artifacts.
 */
public interface GovernanceApi {

	/** The governance record of the artifact; null when it has none. */
	GovernanceRecord getGovernanceRecord(Uuid artifactUuid);
}
