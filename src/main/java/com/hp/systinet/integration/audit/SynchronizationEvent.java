/*
 * Records audit events for updating an artifact. Each method localizes a message keyed to success
 * or failure, creates an Event with the single UPDATE type through the EventFactory singleton, and
 * fires it via EventDispatcher.
 */
package com.hp.systinet.integration.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.integration.discovery.DiscoveryL10n;

public enum SynchronizationEvent {
    UPDATE;

    /**
     * CATEGORY and BASE_ID are public, so other code can refer to this event family without going
     * through the private BASE.
     */
    public static final String CATEGORY = "integration.synchronization.artifact";
    public static final long BASE_ID = 11100;
    private static final EventBaseDescriptor BASE = new EventBaseDescriptor(BASE_ID, CATEGORY);

    public static void fireArtifactUpdated(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_updated", new Object[]{artifactUuid}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, UPDATE, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactUpdateFailed(String artifactUuid, Exception ex) {
        // ex must not be null, since its localized message is read directly.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_update_failed", new Object[]{artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, UPDATE, EventResult.ERROR, artifactUuid, message);

        EventDispatcher.fire(event);
    }
}
