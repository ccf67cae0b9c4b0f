package com.hp.systinet.integration.discovery;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

import org.hp.systinet.localization.L10n;

/**
 * Callback handle through which a running discovery reports progress and checks for cancellation.
 */
public interface DiscoveryProcessContext {
	public boolean isCanceled();

	public void setCanceled(boolean canceled);
	
	public void fireArtifactProcessed(ArtifactBase artifact, DiscoveryPersistingStatus status, boolean isNew, L10n resultInfo);

	public void fireArtifactsProcessed(List<ArtifactBase> artifacts, DiscoveryPersistingStatus status, boolean isNew);
	
	public void fireStatusChanged(DiscoveryProcessStatus status, int position);

	/**
	 * Overload that reports progress against a known total, while the other overload gives only a
	 * position.
	 */
	public void fireStatusChanged(DiscoveryProcessStatus processStatus, int progress, int total);

	public long getFailedResultCount();
	
	public long getConflictItemCount();
}
