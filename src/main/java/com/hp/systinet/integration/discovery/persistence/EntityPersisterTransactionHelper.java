package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryProcessContext;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Map;

/**
 * A helper that persists a single FilledArtifact on behalf of an EntityPersister,
 * so that the persisting can be plugged with a custom implementation.
 */
public interface EntityPersisterTransactionHelper {

   /**
    * Persists fa for the given persister and reports the outcome in the FaPersistResult.
    * Implementations receive the shared ek2UuidCache and repositoryUpdater, so whatever they
    * create or update is seen by later artifacts in the same run.
    */
   FaPersistResult persistArtifact(final EntityPersister entityPersister, final FilledArtifact fa,
                                   final Map<ExternalKey, Uuid> deletedExternalEntities,
                                   final ExternalKeyDefinition externalKeyDefinition,
                                   final String publishLocation,
                                   final Ek2UuidCache ek2UuidCache,
                                   final DiscoveryProcessContext discoveryProcessContext,
                                   final Category endpointEnvironment,
                                   final RepositoryUpdater repositoryUpdater, final String targetDomainId) throws DiscoveryException;

}
