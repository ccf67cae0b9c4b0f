/* Stand-in for the host platform: puts artifacts into governance processes. */
package com.hp.systinet.platform.lifecycle.process;

import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * Changes the governance process and stage of artifacts.
 */
public interface ManageProcessApi {

	/** Puts the artifact into the process at the stage, approved or not. */
	void changeStageOrProcess(Uuid artifactUuid, GovernanceProcess process, Category stage, boolean approved);
}
