/* Stand-in for the host platform: reads governance processes. */
package com.hp.systinet.platform.lifecycle.process;

import com.hp.systinet.platform.lifecycle.GovernanceProcess;

/**
 * Reads governance processes.
 */
public interface ProcessApi {

	/** The process with the id; null when there is none. */
	GovernanceProcess getProcess(Long processId);
}
