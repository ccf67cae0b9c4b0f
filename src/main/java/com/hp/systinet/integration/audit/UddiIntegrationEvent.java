/*
 * Records audit events for export and import runs, for the per-artifact results within them, and
 * for entity deletions. Three base descriptors share id 11200 and differ only by category, so the
 * category alone separates export, import and delete events. The enum constant marks the stage
 * (START, END, FAILED, ARTIFACT), or UDDI_ENTITY for deletion. Every method localizes a message
 * through DiscoveryL10n, builds an Event with the EventFactory singleton and passes it to
 * EventDispatcher.fire. Nothing is stored between calls, so the code itself enforces no start,
 * artifact, finish order.
 */
package com.hp.systinet.integration.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.integration.discovery.DiscoveryL10n;

public enum UddiIntegrationEvent {
    START, END, FAILED, ARTIFACT, UDDI_ENTITY;

    public static final String EXPORT_CATEGORY = "integration.export";
    public static final String IMPORT_CATEGORY = "integration.import";
    public static final String DELETE_UDDI_ENTITY_CATEGORY = "integration.deleteUddiEntity";
    /**
     * One id serves all three descriptors below, unlike the other audit enums shown, which pair
     * one id with one category.
     */
    public static final long BASE_ID = 11200;

    /**
     * The server artifact name is the subject for run-level export events.
     */
    private static EventBaseDescriptor EXPORT_BASE = new EventBaseDescriptor(BASE_ID, EXPORT_CATEGORY);

    private static EventBaseDescriptor IMPORT_BASE = new EventBaseDescriptor(BASE_ID, IMPORT_CATEGORY);

    private static EventBaseDescriptor DELETE_UDDI_ENTITY_BASE = new EventBaseDescriptor(BASE_ID, DELETE_UDDI_ENTITY_CATEGORY);


    public static void fireExportStarted(String serverArtifactName) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Export_started", new Object[]{serverArtifactName}).toString();
        Event event = EventFactory.getInstance().createEvent(EXPORT_BASE, START, EventResult.INFO, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireExportFinished(String serverArtifactName) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Export_finished", new Object[]{serverArtifactName}).toString();
        Event event = EventFactory.getInstance().createEvent(EXPORT_BASE, END, EventResult.INFO, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireExportFailed(String serverArtifactName, Exception ex) {
        // Run-level failures use FAILED with ERROR, kept apart from per-artifact failures, which
        // reuse ARTIFACT.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Export_failed", new Object[]{serverArtifactName, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(EXPORT_BASE, FAILED, EventResult.ERROR, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactExported(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_exported", new Object[]{artifactUuid}).toString();
        // A successful artifact export uses the artifact UUID as subject, while a failed one uses
        // the server name. As a result, one artifact's success and failure land under different
        // subjects.
        Event event = EventFactory.getInstance().createEvent(EXPORT_BASE, ARTIFACT, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactExportFailed(String serverArtifactName, String artifactUuid, Exception ex) {
        // ex must not be null: every failure method in this enum reads ex.getLocalizedMessage()
        // without a check.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_export_failed", new Object[]{serverArtifactName, artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(EXPORT_BASE, ARTIFACT, EventResult.ERROR, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireUddiEntityDeleted(String serverArtifactName, String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_UddiEntity_deleted", new Object[]{serverArtifactName, artifactUuid}).toString();
        // Deletion success is filed under the artifact UUID, and the message takes both the server
        // name and the UUID; the failure variant below switches the subject to the server name.
        Event event = EventFactory.getInstance().createEvent(DELETE_UDDI_ENTITY_BASE, UDDI_ENTITY, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireUddiEntityDeleteFailed(String serverArtifactName, String artifactUuid, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_UddiEntity_delete_failed", new Object[]{serverArtifactName, artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(DELETE_UDDI_ENTITY_BASE, UDDI_ENTITY, EventResult.ERROR, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireImportStarted(String serverArtifactName) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Import_started", new Object[]{serverArtifactName}).toString();
        // Import mirrors export step for step, differing only in IMPORT_BASE and the message keys.
        Event event = EventFactory.getInstance().createEvent(IMPORT_BASE, START, EventResult.INFO, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireImportFinished(String serverArtifactName) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Import_finished", new Object[]{serverArtifactName}).toString();
        Event event = EventFactory.getInstance().createEvent(IMPORT_BASE, END, EventResult.INFO, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireImportFailed(String serverArtifactName, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Import_failed", new Object[]{serverArtifactName, ex.getLocalizedMessage()}).toString();
        // A failed import run is recorded under FAILED at ERROR, with the exception's localized
        // message as the second argument.
        Event event = EventFactory.getInstance().createEvent(IMPORT_BASE, FAILED, EventResult.ERROR, serverArtifactName, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactImported(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_imported", new Object[]{artifactUuid}).toString();
        Event event = EventFactory.getInstance().createEvent(IMPORT_BASE, ARTIFACT, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactImportFailed(String serverArtifactName, String artifactUuid, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_import_failed", new Object[]{serverArtifactName, artifactUuid, ex.getLocalizedMessage()}).toString();
        // As with export, a failed artifact import is filed under the server name, with the
        // artifact UUID kept only in the message.
        Event event = EventFactory.getInstance().createEvent(IMPORT_BASE, ARTIFACT, EventResult.ERROR, serverArtifactName, message);

        EventDispatcher.fire(event);
    }
}
