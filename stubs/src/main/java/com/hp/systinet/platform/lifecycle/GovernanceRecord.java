/* Stand-in for the host platform: the governance state of one artifact. */
package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * The governance state of an artifact: its process, stage, approval, and whether it is governed.
 */
public class GovernanceRecord {

	private GovernanceProcess process;
	private Category stage;
	private boolean approved;
	private boolean governed;

	public GovernanceProcess getProcess() {
		return process;
	}

	public void setProcess(GovernanceProcess process) {
		this.process = process;
	}

	public Category getStage() {
		return stage;
	}

	public void setStage(Category stage) {
		this.stage = stage;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	/** True when the artifact is under a governance process (not just the default record). */
	public boolean isGoverned() {
		return governed;
	}

	public void setGoverned(boolean governed) {
		this.governed = governed;
	}
}
