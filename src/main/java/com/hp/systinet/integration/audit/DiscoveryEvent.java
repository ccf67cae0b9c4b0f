/*
 * Records audit events for a discovery run against a server and for each artifact it finds or
 * fails on. Every method follows the same path: it builds a localized message from a DiscoveryL10n
 * key and an argument array, and turns it into text. It then has the EventFactory singleton create
 * an Event under one shared base descriptor, with an enum constant as its type and an EventResult
 * level. Finally it hands the Event to EventDispatcher.fire. The constants carry no data and only
 * tag the kind of event, so ARTIFACT covers success, failure and conflict, told apart by the
 * result level.
 */
package com.hp.systinet.integration.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.integration.discovery.DiscoveryL10n;

public enum DiscoveryEvent {
    START, END, FAILED, ARTIFACT;

    /**
     * Id 11000 and category "integration.discovery" are shared by every event this enum fires.
     */
    private static final EventBaseDescriptor BASE = new EventBaseDescriptor(11000, "integration.discovery");

    public static void fireDiscoveryStarted(String serverUUID) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Discovery_started", new Object[]{serverUUID}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, START, EventResult.INFO, serverUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireDiscoveryFinished(String serverUUID, String reportPath) {
        // The argument array is passed to DiscoveryL10n in this order, so reordering it changes
        // what the localized text receives for each value.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Discovery_finished", new Object[]{serverUUID, reportPath}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, END, EventResult.INFO, serverUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireDiscoveryFailed(String serverUUID, String reportPath, Exception ex) {
        // ex is dereferenced directly, so callers must pass a non-null exception.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Discovery_failed", new Object[]{serverUUID, reportPath, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, FAILED, EventResult.ERROR, serverUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactDiscovered(String artifactUUID) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovered", new Object[]{artifactUUID}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, ARTIFACT, EventResult.INFO, artifactUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactDiscoveryFailed(String serverUUID, String externalEntityId, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovery_failed", new Object[]{serverUUID, externalEntityId, ex.getLocalizedMessage()}).toString();
        // The subject passed is the server UUID, not an artifact UUID; the external entity id
        // appears only in the message text.
        Event event = EventFactory.getInstance().createEvent(BASE, ARTIFACT, EventResult.ERROR, serverUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactDiscoveryWsdlFailed(String serverUUID, String externalEntityId, String wsdl, Exception ex) {
        // Unlike the other failure methods in this enum, a null exception is accepted and becomes
        // an empty string in the message.
        String exLocalizedMessage = (ex == null) ? "" : ex.getLocalizedMessage();

        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovery_wsdl_failed",
                new Object[]{serverUUID,
                        externalEntityId,
                        wsdl,
                        exLocalizedMessage}).toString();

        Event event = EventFactory.getInstance().createEvent(BASE, ARTIFACT, EventResult.ERROR, serverUUID, message);

        EventDispatcher.fire(event);
    }

    public static void fireArtifactDiscoveredWithMatchingConflict(String serverUUID, String externalEntityId) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovery_matching_conflict", new Object[]{serverUUID, externalEntityId}).toString();
        // A matching conflict is the only event here logged at WARNING, between the INFO successes
        // and the ERROR failures.
        Event event = EventFactory.getInstance().createEvent(BASE, ARTIFACT, EventResult.WARNING, serverUUID, message);

        EventDispatcher.fire(event);
    }
}
