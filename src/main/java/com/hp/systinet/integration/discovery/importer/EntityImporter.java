/*
 * Contract for a pluggable importer tied to one server artifact type. It names the server
 * properties it needs and builds FilledArtifact collections from a server, either for a set of
 * root artifact types or for one entity given by its external key. It also supplies the external
 * key definition for a server and a modification hash for each entity. The locator picks an
 * implementation by matching getApplicableServerArtifactType against the server's type.
 */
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

public interface EntityImporter {

    String getApplicableServerArtifactType();

    ServerPropertiesDefinition getRequiredServerProperties();

    /**
     * existingKeys are the keys already imported for this server, so new entities can be related to
     * existing ones; serverProperties are the server artifact's required properties.
     */
    Collection<FilledArtifact> importArtifacts(final Map<String, Object> serverProperties, final MappingConfiguration mappingConfiguration, Set<ExternalKey> existingKeys, String[] rootArtifactTypes) throws DiscoveryException;

    /**
     * Imports a single entity, found by its external key, using the same server properties,
     * mapping and existing-key set as the bulk import.
     */
    Collection<FilledArtifact> importArtifact(final Map<String, Object> serverProperties, final MappingConfiguration mappingConfiguration, Set<ExternalKey> existingKeys, ExternalKey externalKey, String rootArtifactType) throws DiscoveryException;

    ExternalKeyDefinition getExternalKeyDefinition(Uuid serverArtifactUuid);

    String getEntityLastModificationHash(final Map<String, Object> serverProperties, ExternalKey externalKey) throws DiscoveryException;

    void setMappingConfigurationProperty(String mappingConfigurationProperty);

    String getMappingConfigurationProperty();

}
