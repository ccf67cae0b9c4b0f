package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.LinkedList;
import java.util.List;

import org.hp.systinet.localization.L10n;

/**
 * A holder of the entity persisting result.
 * <p/>
 * Contains information about how the persisting was done and an error message
 * if the persisting of the FilledArtifact was not successful.
 */
public class FaPersistResult {
   public enum PersistStatus {
      /**
       * {@code ArtifactDA} was newly created
       */
      CREATED,
      /**
       * an existing {@code ArtifactDA} was updated (UUID was provided or found)
       */
      UPDATED,
      /**
       * previously discovered ArtifactDA was found and merged
       * with the new version of the FilledArtifact
       */
      MERGED
   }

   //------------------------------------------------------------------
   // Field definitions
   //------------------------------------------------------------------

   private PersistStatus status = PersistStatus.CREATED;

   /**
    * internal SDM FA ({@link ArtifactBase}) that is already in the
    * Repository
    */
   private ArtifactBase persistedArtifact;

   /**
    * any other SDM Artifacts that could be related to the persistedArtifact
    * and therefore were also persisted.
    */
   private List<ArtifactBase> additionalArtifacts = new LinkedList<ArtifactBase>();


   /**
    * Set only to true, never cleared, through setMatchingConflictOccured.
    */
   private boolean matchingConflictOccured;

   private L10n persistingErrorMsg;

   private L10n persistingInfoMsg;

   /**
    * Package-private, so only persistence code builds and fills results. Status starts as CREATED
    * until a setter changes it.
    */
   FaPersistResult() {
   }

   void setStatus(PersistStatus status) {
      this.status = status;
   }

   void setPersistedArtifact(ArtifactBase persistedArtifact) {
      this.persistedArtifact = persistedArtifact;
   }

   void addAdditionalArtifact(ArtifactBase artifact) {
      additionalArtifacts.add(artifact);
   }

   void setMatchingConflictOccured() {
      matchingConflictOccured = true;
   }

   void setPersistingErrorMsg(L10n persistingErrorMsg) {
      this.persistingErrorMsg = persistingErrorMsg;
   }

   public L10n getPersistingInfoMsg() {
      return persistingInfoMsg;
   }

   public void setPersistingInfoMsg(L10n persistingInfoMsg) {
      this.persistingInfoMsg = persistingInfoMsg;
   }

   //------------------------------------------------------------------
   // Accessors
   //------------------------------------------------------------------

   public boolean wasArtifactNewlyCreated() {
      return status == PersistStatus.CREATED;
   }


   public boolean wasArtifactMerged() {
      return status == PersistStatus.MERGED;
   }


   public PersistStatus getStatus() {
      return status;
   }

   /**
    * True once setPersistedArtifact got a non-null artifact, whatever the status.
    */
   public boolean isAlreadyPersisted() {
      return persistedArtifact != null;
   }

   @Nullable
   public ArtifactBase getPersistedArtifact() {
      return persistedArtifact;
   }

   @NotNull
   public List<ArtifactBase> getAdditionalArtifacts() {
      return additionalArtifacts;
   }

   public boolean isMatchingConflictOccured() {
      return matchingConflictOccured;
   }


   @Nullable
   public L10n getPersistingErrorMsg() {
      return persistingErrorMsg;
   }
}
