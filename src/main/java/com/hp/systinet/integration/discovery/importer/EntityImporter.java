package com.hp.systinet.integration.discovery.importer;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.ServerPropertiesDefinition;
import com.hp.systinet.integration.discovery.mapping.MappingConfiguration;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Imports entities for one server artifact type into filled artifacts.
 */
public interface EntityImporter {

    /**
     * Matched with equals against the requested name by EntityImporterLocatorImpl to pick this
     * importer.
     */
    String getApplicableServerArtifactType();

    ServerPropertiesDefinition getRequiredServerProperties();

    /**
     * Keys in skippedExternalKeys are passed in to be skipped; the map carries properties for
     * extra filled artifacts.
     */
    Collection<FilledArtifact> importArtifacts(final Map<String, Object> propertiesOfAdditionalFilledArtifacts, final MappingConfiguration mappingConfiguration, Set<ExternalKey> skippedExternalKeys, String[] propertyNamesToFill) throws DiscoveryException;

    /**
     * Imports one entity by its external key and may return further related artifacts.
     */
    Collection<FilledArtifact> importArtifact(final Map<String, Object> propertiesOfAdditionalFilledArtifacts, final MappingConfiguration mappingConfiguration, Set<ExternalKey> skippedExternalKeys, ExternalKey externalKey, String externalTypeArtifactType) throws DiscoveryException;

    ExternalKeyDefinition getExternalKeyDefinition(Uuid serverArtifactUid);

    /**
     * A hash used to tell whether the external entity changed since the last import.
     */
    String getEntityLastModificationHash(final Map<String, Object> propertiesOfAdditionalFilledArtifacts, ExternalKey externalKey) throws DiscoveryException;

    void setMappingConfigurationProperty(String mappingConfigurationProperty);

    String getMappingConfigurationProperty();

}
