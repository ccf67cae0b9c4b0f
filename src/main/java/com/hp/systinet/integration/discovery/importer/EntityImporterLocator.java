package com.hp.systinet.integration.discovery.importer;

import com.hp.systinet.annotation.NotNull;

/**
 * Finds the importer for a server artifact type.
 */
public interface EntityImporterLocator {
    /**
     * Returns entity importer which import entities with a given type.
     *
     * @param entityType type of the entities to import
     * @return entity importer; never null
     */
    @NotNull
    EntityImporter getEntityImporterFor(String entityType);
}
