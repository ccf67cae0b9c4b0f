/*
 * Finds the importer for a server artifact type among the importer beans Spring injects, after a
 * role check for ServiceDiscoveryAdministrator. The scan returns the first importer whose
 * applicable type equals the argument, so array order decides between two importers claiming the
 * same type. Having no importers injected and finding no match both raise the same
 * DiscoveryRuntimeException, so the method never returns null.
 */
package com.hp.systinet.integration.discovery.importer;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryRuntimeException;
import com.hp.systinet.integration.roles.IntegrationRoles;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class EntityImporterLocatorImpl implements EntityImporterLocator {

    private static final Log log = LogFactory.getLog(EntityImporterLocatorImpl.class);

    /**
     * With required set to false the context can start without any importer bean, and the array
     * then stays null.
     */
    @Autowired(required = false)
    private EntityImporter[] entityImporters = null;

    @NotNull
    public EntityImporter getEntityImporterFor(String serverArtifactType) {

        // The role check runs before the argument is validated, so it applies even to a null type.
        IntegrationRoles.checkRole("ServiceDiscoveryAdministrator");

        if (serverArtifactType == null) {
            throw new IllegalArgumentException("serverArtifactType == null");
        }
        if (log.isDebugEnabled()) {
            log.debug("getEntityImporterFor('" + serverArtifactType + "')");
        }

        if (entityImporters == null) {
            throw new DiscoveryRuntimeException(new DiscoveryL10n("serviceDiscoveryApi.err.noEiFoundForServer").arg(serverArtifactType));
        }

        for (EntityImporter ei : entityImporters) {
            // The match is an exact, case-sensitive equals on the argument, so an importer that
            // reports a null type never matches.
            if (serverArtifactType.equals(ei.getApplicableServerArtifactType())) {
                if (log.isDebugEnabled()) {
                    log.debug("EntityImporter found: " + ei.toString());
                }
                return ei;
            }
        }
        throw new DiscoveryRuntimeException(new DiscoveryL10n("serviceDiscoveryApi.err.noEiFoundForServer").arg(serverArtifactType));
    }


    /**
     * Gets entity importers.
     */
    protected EntityImporter[] getEntityImporters() {
        return entityImporters;
    }

    /**
     * Sets entity importers.
     */
    protected void setEntityImporters(EntityImporter[] entityImporters) {
        // Replaces the injected array; setting null makes every later lookup throw.
        this.entityImporters = entityImporters;
    }
}
