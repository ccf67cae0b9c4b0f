/*
 * Writes discovery progress into an execution report writer. Each processed artifact becomes a
 * report item, status changes set the progress text and counters, and callers poll a cancel flag.
 * Every writer call runs under one static lock, so concurrent callers, even from different
 * contexts, cannot interleave report updates. Failure and conflict counts grow only while report
 * items are built. When no writer was given, the fire methods do nothing and both counts stay
 * zero.
 */
package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryPersistingStatus;
import com.hp.systinet.integration.discovery.DiscoveryProcessContext;
import com.hp.systinet.integration.discovery.DiscoveryProcessStatus;
import com.hp.systinet.integration.discovery.DiscoveryReportItem;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.hp.systinet.localization.L10n;

public class DiscoveryProcessContextERImpl implements DiscoveryProcessContext {

    /**
     * Volatile so that a cancel set on one thread is seen by workers polling isCanceled on other
     * threads.
     */
    private volatile boolean canceled;
    private AtomicLong failedItemCount = new AtomicLong(0);
    private AtomicLong conflictItemCount = new AtomicLong(0);
    private ExecutionReportWriter executionReportWriter = null;
    /**
     * Static, so it serializes report writes across every instance of this class, not just within
     * one context.
     */
    private final static Object LOCK = new Object();
    private SdmUiLabelResolver sdmUiLabelResolver;

    public DiscoveryProcessContextERImpl(ExecutionReportWriter executionReportWriter, SdmUiLabelResolver sdmUiLabelResolver) {
        this.executionReportWriter = executionReportWriter;
        this.sdmUiLabelResolver = sdmUiLabelResolver;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Fired when artifact is processed.
     */
    public void fireArtifactProcessed(ArtifactBase artifact, DiscoveryPersistingStatus persistingStatus, boolean incCount, L10n statusMessage) {
        if (executionReportWriter != null) {
            synchronized (LOCK) {
        	executionReportWriter.create(createDiscoveryItem(artifact, persistingStatus, statusMessage));
                // When incCount is false the item is still recorded but the processed counter is
                // left as it is.
                if (incCount) {
                executionReportWriter.incProcessedCount();
                }
            }
        }
    }

    public void fireArtifactsProcessed(List<ArtifactBase> artifacts, DiscoveryPersistingStatus persistingStatus, boolean incCount) {
        if (executionReportWriter != null) {
            synchronized (LOCK) {
        	// A null list writes nothing and leaves both the report and the failure and conflict
        	// counts unchanged.
        	if (artifacts != null) {
                    final List<DiscoveryReportItem> reportItems = new ArrayList<DiscoveryReportItem>(artifacts.size());
                    for (ArtifactBase artifact : artifacts) {
                        // Batch items carry no status message, so their result info is never set.
                        reportItems.add(createDiscoveryItem(artifact, persistingStatus, null));
                    }
                    executionReportWriter.createMultiple(reportItems);
                    if (incCount) {
                        // The counter is read back from the report and raised by the batch size,
                        // e.g. 40 already processed plus 10 artifacts gives 50. Doing the read and
                        // the write under the lock stops another fire call from updating the
                        // counter between them.
                        int currentCount = executionReportWriter.getReport().getProcessedItemsCount();
                        executionReportWriter.setProcessedCount(artifacts.size() + currentCount);
                    }
                }
            }
        }
    }

    public void fireStatusChanged(DiscoveryProcessStatus processStatus, int totalCount) {
        // Passing 0 resets the processed counter whenever only the total is reported.
        fireStatusChanged(processStatus, totalCount, 0);
    }

    public void fireStatusChanged(DiscoveryProcessStatus processStatus, int totalCount, int processedCount) {
        synchronized (LOCK) {
            if (executionReportWriter != null) {
                // processStatus must not be null; its status() key is resolved through
                // DiscoveryL10n into the progress text.
                executionReportWriter.setProgressInfo(new DiscoveryL10n(processStatus.status()).getString());
                executionReportWriter.setTotalCount(totalCount);
                executionReportWriter.setProcessedCount(processedCount);
            }
        }
    }

    private DiscoveryReportItem createDiscoveryItem(ArtifactBase artifact, DiscoveryPersistingStatus persistingStatus, L10n statusMessage) {
        // Every status other than OK and MATCHING_CONFLICT counts as a failure, and conflicts are
        // counted separately, so one item raises at most one of the two counters.
        if (persistingStatus != DiscoveryPersistingStatus.OK && persistingStatus != DiscoveryPersistingStatus.MATCHING_CONFLICT) {
            failedItemCount.incrementAndGet();
        }
        if (persistingStatus == DiscoveryPersistingStatus.MATCHING_CONFLICT) {
            conflictItemCount.incrementAndGet();
        }
        final DiscoveryReportItem reportItem = new DiscoveryReportItem();
        reportItem.setUuid(artifact.get_uuid());
        reportItem.setName(artifact.getName());
        String description = artifact.getDescription();
        // Descriptions longer than 700 characters are cut to their first 700, so a 1000-character
        // description is stored as characters 0 to 699; a null description passes through
        // unchanged.
        if (description != null && description.length() > 700) {
            description = description.substring(0, 700);
        }
        reportItem.setDescription(description);
        // The report shows the display label resolved from the artifact's SDM name rather than the
        // raw type name.
        reportItem.setArtifactType(sdmUiLabelResolver.getArtifactLabel(artifact.get_artifactSdmName()).getString());
        reportItem.setResult(persistingStatus.getStatus());
        if (statusMessage != null) {
            reportItem.setResultInfo(statusMessage.toString());
        }

        return reportItem;
    }

    public long getFailedResultCount() {
        return failedItemCount.get();
    }

    public long getConflictItemCount() {
        return conflictItemCount.get();
    }

}
