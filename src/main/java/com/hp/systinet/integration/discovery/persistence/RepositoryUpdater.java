package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.platform.lifecycle.governance.ManageGovernanceApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * This class implements a layer between EntityPersister and RepositoryService.<p>
 * It remembers which artifacts were already created or updated during the Persisting phase,
 * so that only the first update of an artifact is a plain update and any further update of the
 * same artifact is done through an {@code UpdateCommand}.</p>
 */
public class RepositoryUpdater {

   // service
   private RepositoryService repositoryService;

   // some collections to prevent repeated update/create operations
   private Set<Uuid> created = new HashSet<Uuid>();
   /**
    * Together with created, decides whether the next update of a UUID is a plain update or goes
    * through an UpdateCommand.
    */
   private Set<Uuid> updated = new HashSet<Uuid>();

   private final String targetDomain;

   public RepositoryUpdater(RepositoryService repositoryService, String targetDomain) {
      this.repositoryService = repositoryService;
      this.targetDomain = targetDomain;
   }

   public ArtifactBase createArtifact(ArtifactBase artifact) {
      repositoryService.createArtifact(artifact, null, targetDomain);
      cacheAsCreated(artifact.get_uuid());
      return artifact;
   }

   /**
    * Create SDM Artifact without starting lifecycle.
    *
    * @param artifact            The SDM Artifact.
    * @param manageGovernanceApi ManageGovernanceApi to skip lifecycle
    * @return Created artifact.
    */
   public ArtifactBase createArtifactWithoutLifecycle(ArtifactBase artifact, ManageGovernanceApi manageGovernanceApi) {

      // A UUID must exist before creation so that governance can be skipped for it by id.
      if (artifact.get_uuid() == null) {
         artifact.set_uuid(PropertiesUtil.newUuid());
      }
      //skip governance
      manageGovernanceApi.skipDefaultGovernance(artifact.get_uuid());
      try {
         return createArtifact(artifact);
      } finally {
         //allow governance again, also when creation throws
         manageGovernanceApi.allowDefaultGovernance(artifact.get_uuid());
      }
   }


   /**
    * Update an existing SDM {@code ArtifactBase} in the Repository.
    * <p/>
    * It is important for {@code artifact} to be EXISTING in the Repository with unique Uuid <br/>
    * If the artifact was not yet created or updated by this updater, it is updated directly,
    * otherwise it is updated through an {@code UpdateCommand}.
    *
    * @param artifact
    */
   public void updateArtifact(ArtifactBase artifact) {
      // The first update goes directly; any UUID already created or updated here uses
      // UpdateCommand instead. Example: create then update takes the UpdateCommand path.
      if (isToBeUpdated4FirstTime(artifact.get_uuid())) {
         repositoryService.updateArtifact(artifact);
         cacheAsUpdated(artifact.get_uuid());
      } else {
         repositoryService.updateArtifact(new UpdateCommand(artifact, true, false));
      }
   }

   /**
    * Updates and existing SDM {@code ArtifactBase} in the Repository without affecting it's lifecycle.
    *
    * @param artifact            The SDM Artifact.
    * @param manageGovernanceApi ManageGovernanceApi to disable lifecycle
    */
   public void updateArtifactWithoutLifecycle(ArtifactBase artifact, ManageGovernanceApi manageGovernanceApi) {
      //skip governance
      manageGovernanceApi.skipDefaultGovernance(artifact.get_uuid());
      try {
         updateArtifact(artifact);
      } finally {
         //allow governance again, also when the update throws
         manageGovernanceApi.allowDefaultGovernance(artifact.get_uuid());
      }
   }

   public void cacheAsCreated(Uuid uuid) {
      created.add(uuid);
   }

   /**
    * Tells whether the SDM Artifact was neither created nor updated yet.
    *
    * @param uuid
    */
   public boolean isToBeUpdated4FirstTime(Uuid uuid) {
      return ((!created.contains(uuid)) && (!updated.contains(uuid)));
   }


   public void cacheAsUpdated(Uuid uuid) {
      updated.add(uuid);
   }


}
