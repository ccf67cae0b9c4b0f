/*
 * Records audit events when an artifact is marked as governed, infrastructure or rogue, and when
 * that marking fails. Each method builds a localized message from a DiscoveryL10n key, then
 * creates an Event through the EventFactory singleton under the shared base descriptor and fires
 * it with EventDispatcher. The artifact UUID is both the message argument and the event subject in
 * every method. Each constant is used by one success method at INFO and one failure method at
 * ERROR.
 */
package com.hp.systinet.integration.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.integration.discovery.DiscoveryL10n;

public enum DiscoveryMarkEvent {
    GOVERNED, INFRASTRUCTURE, ROGUE;

    /**
     * Id 11030 and category "integration.discovery.mark" keep these events apart from the 11000
     * discovery run events.
     */
    private static final EventBaseDescriptor BASE = new EventBaseDescriptor(11030, "integration.discovery.mark");

    public static void fireMarkedGoverned(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Governed", new Object[]{artifactUuid}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, GOVERNED, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireMarkedGovernedFailed(String artifactUuid, Exception ex) {
        // The failure variants append ex.getLocalizedMessage() as the second message argument
        // without a null check, so ex must not be null.
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Governed_failed", new Object[]{artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, GOVERNED, EventResult.ERROR, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireMarkedInfrastructure(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Infrastructure", new Object[]{artifactUuid}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, INFRASTRUCTURE, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireMarkedInfrastructureFailed(String artifactUuid, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Infrastructure_failed", new Object[]{artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, INFRASTRUCTURE, EventResult.ERROR, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireMarkedRogue(String artifactUuid) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Rogue", new Object[]{artifactUuid}).toString();
        // Marking as rogue still reports INFO; only the failed variants use ERROR.
        Event event = EventFactory.getInstance().createEvent(BASE, ROGUE, EventResult.INFO, artifactUuid, message);

        EventDispatcher.fire(event);
    }

    public static void fireMarkedRogueFailed(String artifactUuid, Exception ex) {
        String message = new DiscoveryL10n("DISCOVERY_AUDIT_Rogue_failed", new Object[]{artifactUuid, ex.getLocalizedMessage()}).toString();
        Event event = EventFactory.getInstance().createEvent(BASE, ROGUE, EventResult.ERROR, artifactUuid, message);

        EventDispatcher.fire(event);
    }
}
