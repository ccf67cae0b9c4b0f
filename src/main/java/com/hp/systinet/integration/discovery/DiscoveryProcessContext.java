/*
 * Callback surface through which a discovery run reports its progress and checks for cancellation.
 * It reports processed artifacts one at a time or in batches, with a persisting status and whether
 * to count them. It announces phase changes with a total count and exposes the failed-result and
 * conflict tallies.
 */
package com.hp.systinet.integration.discovery;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

import org.hp.systinet.localization.L10n;

public interface DiscoveryProcessContext {
	public boolean isCanceled();

	public void setCanceled(boolean canceled);
	
	/**
	 * incCount decides whether this artifact adds to the processed count; resultInfo carries a
	 * localized detail for it.
	 */
	public void fireArtifactProcessed(ArtifactBase artifact, DiscoveryPersistingStatus status, boolean incCount, L10n resultInfo);

	public void fireArtifactsProcessed(List<ArtifactBase> artifacts, DiscoveryPersistingStatus status, boolean incCount);
	
	public void fireStatusChanged(DiscoveryProcessStatus processStatus, int totalCount);

	/**
	 * Overload that also sets the processed count, which the other overload resets to 0.
	 */
	public void fireStatusChanged(DiscoveryProcessStatus processStatus, int totalCount, int processedCount);

	public long getFailedResultCount();
	
	public long getConflictItemCount();
}
