/*
 * Keeps a two-way in-memory mapping between external keys and repository UUIDs, so an artifact can
 * be looked up from either side. Both maps are written together on every put.
 * getCachedArtifactUuidByExternalKey checks the map first and asks the DAO only on a miss, storing
 * the answer so later lookups for that key skip the DAO.
 */
package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This Map holds pairs - External Key to UUID
 * <p/>
 * Added to optimize the performance of finding an artifact by EK
 */
public class Ek2UuidCache {
   /**
    * Mirrors cacheUuid: each put writes the pair into both maps, one keyed each way.
    */
   private Map<ExternalKey, Uuid> cacheEk = new HashMap<ExternalKey, Uuid>();
   private Map<Uuid, ExternalKey> cacheUuid = new HashMap<Uuid, ExternalKey>();
   private InDiscoveryDao dao;

   public Ek2UuidCache(InDiscoveryDao dao) {
      this.dao = dao;
   }

   public void put(ExternalKey ek, Uuid uuid) {
      cacheEk.put(ek, uuid);
      cacheUuid.put(uuid, ek);
   }

   /**
    * Argument-order convenience overload; stores exactly the same pair as put(ek, uuid).
    */
   public void put(Uuid uuid, ExternalKey ek) {
      put(ek, uuid);
   }

   public ExternalKey get(Uuid uuid) {
      return cacheUuid.get(uuid);
   }

   public Uuid get(ExternalKey ek) {
      return cacheEk.get(ek);
   }

   public boolean contains(Uuid uuid) {
      return cacheUuid.containsKey(uuid);
   }

   public boolean contains(ExternalKey ek) {
      return cacheEk.containsKey(ek);
   }

   /**
    * Returns the key set view backed by cacheUuid, not a copy.
    */
   public Set<Uuid> getUuids() {
      return cacheUuid.keySet();
   }

   public Set<ExternalKey> getEks() {
      return cacheEk.keySet();
   }

   /**
    * entityPersister is not read here; the result comes from the map or the DAO.
    */
   Uuid getCachedArtifactUuidByExternalKey(ExternalKeyDefinition externalKeyDefinition, ExternalKey externalKey,
                                           EntityPersister entityPersister)
         throws DiscoveryException {

      Uuid uuid = get(externalKey);
      if (uuid == null) {
         // A null from the DAO is still stored, so contains(ek) becomes true while get(ek) keeps
         // returning null and the next call queries the DAO again.
         uuid = dao.getArtifactUuidByExternalKey(externalKeyDefinition, externalKey);
         // put to cache
         put(externalKey, uuid);
      }
      return uuid;
   }

}
