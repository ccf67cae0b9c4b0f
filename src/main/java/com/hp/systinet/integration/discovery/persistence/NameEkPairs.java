/*
 * Groups the target external keys of an artifact's relations by relation name, optionally keeping
 * only targets from an allowed set. Callers can then look up, test and remove name and key pairs.
 */
package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.FilledRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NameEkPairs {

   Map<String, Set<ExternalKey>> pairs = new HashMap<String, Set<ExternalKey>>();

   /**
    * fa's relations and allowedEKs must be non-null here; a relation name whose targets are all
    * filtered out gets no entry at all.
    */
   public NameEkPairs(FilledArtifact fa, Set<ExternalKey> allowedEKs) {
      for (FilledRelation fr : fa.getRelations()) {
         if (allowedEKs.contains(fr.getTargetArtifactExternalKey())) {
            add(fr.getRelationName(), fr.getTargetArtifactExternalKey());
         }
      }
   }

   /**
    * A null artifact yields an empty grouping, and no allowed-key filter is applied.
    */
   protected NameEkPairs(FilledArtifact fa) {
      if (fa != null) {
         for (FilledRelation fr : fa.getRelations()) {
            add(fr.getRelationName(), fr.getTargetArtifactExternalKey());
         }
      }
   }


   public void add(String relationName, ExternalKey externalKey) {
      Set<ExternalKey> set = pairs.get(relationName);
      if (set == null) {
         set = new HashSet<ExternalKey>();
         pairs.put(relationName, set);
      }
      set.add(externalKey);
   }

   /**
    * Returns null for an unknown relation name; otherwise the stored set itself.
    */
   public Set<ExternalKey> get(String relationName) {
      return pairs.get(relationName);
   }

   public boolean contains(String relationName, ExternalKey externalKey) {
      Set<ExternalKey> set = pairs.get(relationName);
      return (set != null && set.contains(externalKey));
   }

   /**
    * Also false when the name's set exists but has been emptied by remove.
    */
   public boolean contains(String relationName) {
      Set<ExternalKey> set = pairs.get(relationName);
      return (set != null && !set.isEmpty());
   }

   public Set<ExternalKey> getExternalKeys(String relationName) {
      return pairs.get(relationName);
   }


   /**
    * Removing the last key leaves an empty set under the name rather than deleting the entry,
    * which is why contains(relationName) checks isEmpty.
    */
   public void remove(String relationName, ExternalKey externalKey) {
      Set<ExternalKey> set = pairs.get(relationName);
      if (set != null) {
         set.remove(externalKey);
      }
   }
}
