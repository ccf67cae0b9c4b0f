package com.hp.systinet.integration.discovery.importer;

import com.hp.systinet.annotation.NotNull;

/**
 * Finds the importer for a server artifact type.
 */
public interface EntityImporterLocator {
    /**
     * Returns entity importer which import entities from a server of a given type.
     *
     * @param serverArtifactType type of the server artifact whose entities are imported
     * @return entity importer; never null
     */
    @NotNull
    EntityImporter getEntityImporterFor(String serverArtifactType);
}
