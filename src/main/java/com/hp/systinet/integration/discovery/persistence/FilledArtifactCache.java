/*
 * Indexes filled artifacts by external key and records, for each key, which keys it is related to
 * in either direction. The collection constructor fills both indexes from each artifact's
 * relations. getFA looks up the index first and, on a miss, scans a caller-supplied collection and
 * remembers the match.
 */
package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.FilledRelation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FilledArtifactCache {
   private Map<ExternalKey, FilledArtifact> ek2FA = new HashMap<ExternalKey, FilledArtifact>();
   private MapSet<ExternalKey, ExternalKey> relatedFAs = new MapSet<ExternalKey, ExternalKey>();

   public void putFA(ExternalKey externalKey, FilledArtifact fa) {
      ek2FA.put(externalKey, fa);
   }

   public FilledArtifactCache() {
   }

   /**
    * Each relation is recorded both ways: if A has a relation to B, then getRelatedFAs(A) holds B
    * and getRelatedFAs(B) holds A. Artifacts with duplicate external keys leave only the last one
    * in ek2FA.
    */
   public FilledArtifactCache(Collection<FilledArtifact> fas) {
      for (FilledArtifact fa : fas) {
         putFA(fa.getExternalKey(), fa);
         Set<FilledRelation> relations = fa.getRelations();
         if (relations != null) {
            for (FilledRelation fr : relations) {
               // persisting fa
               addRelatedFA(fa.getExternalKey(), fr.getTargetArtifactExternalKey());
               // pointed to fa
               addRelatedFA(fr.getTargetArtifactExternalKey(), fa.getExternalKey());
            }
         }
      }
   }

   /**
    * Returns null when the key is neither indexed nor found in fas, or when fas is null on a miss;
    * a null key is rejected.
    */
   public FilledArtifact getFA(ExternalKey externalKey, Collection<FilledArtifact> fas) {
      if (externalKey == null) {
         throw new IllegalArgumentException("external key is null");
      }

      FilledArtifact resultFA = ek2FA.get(externalKey);
      if (resultFA == null && fas != null) {
         // find the fa to which is the externalKey pointing to
         for (FilledArtifact fa : fas) {
            if (externalKey.equals(fa.getExternalKey())) {
               resultFA = fa;
               // Caching the scanned match makes the next lookup for this key a map hit instead of
               // another linear scan.
               putFA(externalKey, fa);
               break;
            }
         }
      }
      return resultFA;
   }

   public void addRelatedFA(ExternalKey relatedTo, ExternalKey related) {
      relatedFAs.add(relatedTo, related);
   }

   /**
    * Returns null, not an empty set, for a key that was never related to anything.
    */
   public Set<ExternalKey> getRelatedFAs(ExternalKey relatedTo) {
      return relatedFAs.get(relatedTo);
   }
}
