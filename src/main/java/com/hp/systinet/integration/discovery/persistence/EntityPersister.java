package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.audit.DiscoveryMarkEvent;
import com.hp.systinet.integration.audit.SynchronizationEvent;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryPersistingStatus;
import com.hp.systinet.integration.discovery.DiscoveryProcessContext;
import com.hp.systinet.integration.discovery.DiscoveryProcessStatus;
import com.hp.systinet.integration.discovery.DiscoveryStatus;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.FilledProperty;
import com.hp.systinet.integration.discovery.impl.FilledSingleProperty;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.platform.lifecycle.governance.ManageGovernanceApi;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.ImplementationArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;

public class EntityPersister {

    private static final Log log = LogFactory.getLog(EntityPersister.class);

    private InDiscoveryDao dao;

    private ArtifactFactory artifactFactory;

    private ArtifactRegistry artifactRegistry;

    private RepositoryService repositoryService;

    private EntityPersisterTransactionHelper entityPersisterTransactionHelper;

    private RepositoryUpdater repositoryUpdater;
    private ManageGovernanceApi manageGovernanceApi;

    /**
     * Domain id passed both to the repository updater and to each persistArtifact call.
     */
    private static final String TARGET_DOMAIN_ID = "topLevelDomain";
    
    public EntityPersister(InDiscoveryDao dao,  ArtifactFactory artifactFactory, ArtifactRegistry artifactRegistry, 
            RepositoryService repositoryService, EntityPersisterTransactionHelper entityPersisterTransactionHelper, ManageGovernanceApi manageGovernanceApi)  {
        this.dao = dao;
        this.artifactFactory = artifactFactory;
        this.artifactRegistry = artifactRegistry;
        this.repositoryService = repositoryService;
        this.entityPersisterTransactionHelper = entityPersisterTransactionHelper;
        this.repositoryUpdater = new RepositoryUpdater(repositoryService, TARGET_DOMAIN_ID);
        this.manageGovernanceApi = manageGovernanceApi;
    }


    /**
     * Persists all FilledArtifacts as corresponding artifacts and sets apropriate relations between them.
     *
     * @param externalKeyDefinition Type to be imported.
     * @param fas All FilledArtifacts for this externalKeyDefinition found on server.
     * @param faCache initialized cache
     * @param synchronizationTime Date value which will be set to all updated "synchronized" properties.
     * @param newImportedArtifacts Set of Uuids which will contain uuids of just imported artifacts (including False-Imported ones)
     * @param discoveryProcessContext To monitor progress and cancel this process.
     * @param endpointEnvironment Category to be set to all imported or updatet artifacts. Can be null.
     * @return All persisted artifacts. Can be used for calling updater and policies engine.  Can't be null.
     * @throws DiscoveryException
     */
    public Collection<ArtifactBase> persistAllArtifacts(ExternalKeyDefinition externalKeyDefinition,
                                                  Collection<FilledArtifact> fas,
                                                  FilledArtifactCache faCache,
                                                  Date synchronizationTime,
                                                  Set<Uuid> newImportedArtifacts,
                                                  DiscoveryProcessContext discoveryProcessContext,
                                                  Category endpointEnvironment)
            throws DiscoveryException {
        if (log.isDebugEnabled()) {
            log.debug("persistAllArtifacts(#" + (fas == null ? "0" : fas.size()));
        }

        if (externalKeyDefinition == null) {
            throw new IllegalArgumentException("externalKeyDefinition == null");
        }
        if (fas == null) {
            throw new IllegalArgumentException("fas == null");
        }

        // prepare cache of actual auxiliary artifacts
        final Ek2UuidCache ek2uuidCache = new Ek2UuidCache(dao);

        final String publishLocation =
                dao.getPublishLocationOfServerArtifact(externalKeyDefinition.getServerArtifactUuid());

         List<ArtifactBase> artifactsToReturn = new ArrayList<ArtifactBase>(fas.size());

        Map<ExternalKey, Uuid> deletedExternalEntities =
                dao.getDeletedExternalEntityUuidsByExternalKeyDefinition(externalKeyDefinition);

        // creating artifacts or merging them to existing ones
        if (discoveryProcessContext != null) {
            // A cancel before any work returns an empty list. A cancel inside the loop breaks out,
            // but the relation pass still runs for the artifacts already processed.
            if (discoveryProcessContext.isCanceled()) {
                return artifactsToReturn;
            }
            discoveryProcessContext.fireStatusChanged(DiscoveryProcessStatus.CREATING_ARTIFACTS, fas.size());
        }

        final Set<ExternalKey> processedFAs = new HashSet<ExternalKey>();
        final Set<ArtifactBase> newlyCreatedImpls = new HashSet<ArtifactBase>();
        final Set<ExternalKey> mergedFAs = new HashSet<ExternalKey>();
        for (FilledArtifact fa : fas) {
            if ((discoveryProcessContext != null) && discoveryProcessContext.isCanceled()) {
                break;
            }

            try {

                final FaPersistResult faPersistResult = entityPersisterTransactionHelper.persistArtifact(
                        this, fa, deletedExternalEntities, externalKeyDefinition,
                        publishLocation, ek2uuidCache, discoveryProcessContext, endpointEnvironment,
                        repositoryUpdater, TARGET_DOMAIN_ID);

                if (faPersistResult.isAlreadyPersisted()) {
                    artifactsToReturn.add(faPersistResult.getPersistedArtifact());

                    if (faPersistResult.getAdditionalArtifacts() != null) {
                        artifactsToReturn.addAll(faPersistResult.getAdditionalArtifacts());
                    }
                    if (faPersistResult.wasArtifactMerged()) {
                        mergedFAs.add(fa.getExternalKey());
                    }
                    // Only implementations that are newly created and have no matching conflict
                    // get an automatic business service. Merged or updated implementations are
                    // expected to already be linked to one.
                    if (faPersistResult.wasArtifactNewlyCreated() && !faPersistResult.isMatchingConflictOccured()) {
                        if (faPersistResult.getPersistedArtifact() instanceof ImplementationArtifact) {
                            newlyCreatedImpls.add(faPersistResult.getPersistedArtifact());
                        }
                    }
                }

                // The key is recorded even when isAlreadyPersisted() is false, so such artifacts
                // still take part in relation updating. Only an AccessControlException keeps a key
                // out of processedFAs.
                processedFAs.add(fa.getExternalKey());
            } catch (AccessControlException e) {
                final ArtifactBase artifact = e.getFailInfo().getArtifact();
                SynchronizationEvent.fireArtifactUpdateFailed(null, e);
                if (discoveryProcessContext != null) {
                    discoveryProcessContext.fireArtifactProcessed(
                            artifact, DiscoveryPersistingStatus.PUBLISH_FAILED, true,
                            new DiscoveryL10n("cannot-write-to-artifact", new Object[]{e.getMessage()}));
                }
            }
        }

        // Relations are set in a second pass, after all artifacts of this batch have been
        // persisted. A relation target may be another FilledArtifact later in the same collection,
        // and its Uuid only exists once that artifact has been created.
        if (!processedFAs.isEmpty()) {
            // updating relations of all persisted artifacts
            if (discoveryProcessContext != null) {
                discoveryProcessContext.fireStatusChanged(DiscoveryProcessStatus.CREATING_RELATIONS, 0);
            }
            for (ExternalKey ek : processedFAs) {
                final FilledArtifact fa = faCache.getFA(ek, fas);

                if (fa == null) {
                    continue;
                }

                Uuid artifactUuid = null;
                try {
                    //harvested artifacts overwrite old relations, merged and auxiliary ones keep them.
                    final boolean keepExistingRelations = mergedFAs.contains(fa.getExternalKey()) || fa.isAuxiliary();

                    // Only relations whose target keys are among processedFAs are considered.
                    // Targets that failed to persist in the first pass are left out, so no
                    // relation is created to an artifact that does not exist.
                    final NameEkPairs newRelations = new NameEkPairs(fa, processedFAs);

                    artifactUuid = ek2uuidCache.getCachedArtifactUuidByExternalKey(externalKeyDefinition, fa.getExternalKey(), this);

                    updateRelations(externalKeyDefinition, artifactUuid, newRelations, ek2uuidCache, newImportedArtifacts,
                            keepExistingRelations);

                    /**
                     * Update synchronization data for this artifact. Synchronization data is not updated for
                     * auxiliary artifact. Hash code of auxiliary artifact is SDM name. We wouldn't want to update synchronization data
                     * of an artifact which has SDM name used as hash code for some another artifact.
                     */
                    if (!fa.isAuxiliary()) {
                        updateSynchronizationData(artifactUuid, externalKeyDefinition.getServerArtifactUuid(),
                                synchronizationTime, fa.getLastModificationHash());
                    }
                } catch (DiscoveryException e) {
                    //artifact exists
                    SynchronizationEvent.fireArtifactUpdateFailed(artifactUuid == null ? null :
                            artifactUuid.toString(), e);
                    // A DiscoveryException while setting relations aborts the entire relation
                    // pass. That includes the multiple-relations-for-single-property case, so
                    // business services are not created for this batch either.
                    throw e;
                } catch (AccessControlException e) {
                    //artifact exists, can read but not update
                    SynchronizationEvent.fireArtifactUpdateFailed(null, e);
                    if (discoveryProcessContext != null) {
                        discoveryProcessContext.fireArtifactProcessed(
                                repositoryService.getArtifact(ek2uuidCache.get(fa.getExternalKey())),
                                DiscoveryPersistingStatus.PUBLISH_FAILED, true,
                                new DiscoveryL10n("cannot-update-relations", new Object[]{e.getMessage()}));
                    }
                }
            }

            for (ArtifactBase artifact : newlyCreatedImpls) {
                BusinessServiceArtifact newBs = createBusinessServiceIfNotExists(artifact);
                if (newBs != null) {
                    if (discoveryProcessContext != null) {
                        discoveryProcessContext.fireArtifactProcessed(newBs, DiscoveryPersistingStatus.OK, true,
                                new DiscoveryL10n("automatically-created-bs"));
                    }
                    artifactsToReturn.add(newBs);
                }
            }
        }

        return artifactsToReturn;
    }

    /**
     * Updates relations of the one just persisted artifact.
     *
     * @param externalKeyDefinition Type to be imported.
     * @param artifactUuid Artifact to work with.
     * @param newRelations New relations from just imported artifact.
     * @param ek2uuidCache Just created cache of auxiliary artifact uuids.
     * @param newImportedArtifacts Only relations to just imported/updated artifacts can be set.
     * @param keepExistingRelations Determines if old relations will be kept.
     * @throws DiscoveryException
     * @throws AccessControlException
     */
    void updateRelations(ExternalKeyDefinition externalKeyDefinition, Uuid artifactUuid, NameEkPairs newRelations,
                          Ek2UuidCache ek2uuidCache, Set<Uuid> newImportedArtifacts, boolean keepExistingRelations)
            throws DiscoveryException, AccessControlException {

        if (log.isDebugEnabled()) {
            log.debug("importedArtifacts");
            if (newImportedArtifacts != null) {
                for (Uuid id : newImportedArtifacts) {
                    log.debug(" id: " + id + " | key: " + dao.getExternalKeyByArtifactUuid(externalKeyDefinition, id));
                }
            }
        }

        // Only relation parts are loaded. The update below therefore writes relations without
        // touching other properties.
        final ArtifactBase artifact = repositoryService.getArtifact(artifactUuid, ArtifactPartSelector.RELATIONS);
        final ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(artifact.get_artifactSdmName());
        final Map<String, Boolean> importableCache = new HashMap<String, Boolean>();

        final List<PropertyDescriptor> pds = ad.enumerateRelations();
        for (PropertyDescriptor pd : pds) {
            // Incoming relations belong to the other artifact and are set from its side, so they
            // are skipped.
            if (pd.isIncomingRelationship()) {
                continue;
            }
            final String relationName = pd.getPropertyName();


            if (!pd.getPropertyCardinality().isMultiple()) {
                //single relation
                final Relation oldRelation = artifact.getRelationProperty(relationName);
                final List<Relation> oldRelations = new ArrayList<Relation>();
                if ((oldRelation != null) && (oldRelation.getTargetId() != null)) {
                    oldRelations.add(oldRelation);
                }

                final Set<ExternalKey> targetKeys = newRelations.getExternalKeys(relationName);
                if ((targetKeys != null) && (targetKeys.size() > 1)) {
                    throw new DiscoveryException(
                            new DiscoveryL10n("multipleRelationsForSingleProperty")
                                    .arg(relationName).arg(externalKeyDefinition).arg(artifactUuid));
                }

                // Each target key is resolved to a repository Uuid through the cache, which may
                // create an auxiliary artifact on a miss. So a single relation can resolve to at
                // most one new target here, because more than one key was rejected just above.
                final List<Uuid> newTargets = new ArrayList<Uuid>();
                if (targetKeys != null) {
                    for (ExternalKey targetKey : targetKeys) {
                        //this will get Uuid from cache or from DB. (And also auxiliary artifact will be
                        //created if needed)
                        final Uuid uuid = ek2uuidCache.getCachedArtifactUuidByExternalKey(externalKeyDefinition, targetKey, this);
                        newTargets.add(uuid);
                    }
                }

                final List<Relation> resultRelations =
                        updateTargets(oldRelations, newTargets, newImportedArtifacts, importableCache, keepExistingRelations);

                // A second check is needed even after the key count was limited to one. When
                // existing relations are kept (keepExistingRelations, or old targets that were not
                // re-imported), one kept old relation plus one new target gives two results, which
                // a single-valued property cannot hold.
                if ((resultRelations != null) && (resultRelations.size() > 1)) {
                    throw new DiscoveryException(
                            new DiscoveryL10n("multipleRelationsForSingleProperty")
                                    .arg(relationName)
                                    .arg(externalKeyDefinition)
                                    .arg(artifactUuid));
                }

                if ((resultRelations != null) && !resultRelations.isEmpty()) {
                    final Uuid targetUuid = resultRelations.get(0).getTargetId();
                    artifact.setRelationProperty(relationName, targetUuid);
                } else {
                    artifact.setProperty(relationName, null);
                }
                continue;
            }

            final List<Relation> oldRelations = artifact.getMultiRelationProperty(pd.getPropertyName());


            final Set<ExternalKey> targetKeys = newRelations.getExternalKeys(relationName);

            final List<Uuid> newTargets = new ArrayList<Uuid>();
            if (targetKeys != null) {
                for (ExternalKey targetKey : targetKeys) {
                    final Uuid uuid = ek2uuidCache.getCachedArtifactUuidByExternalKey(externalKeyDefinition, targetKey, this);
                    newTargets.add(uuid);
                }
            }

            final List<Relation> resultRelations =
                    updateTargets(oldRelations, newTargets, newImportedArtifacts, importableCache, keepExistingRelations);

            artifact.setMultipleProperty(relationName, resultRelations);
        }

        // All relation properties are written in one update, so a DiscoveryException thrown
        // earlier leaves the artifact unchanged.
        repositoryUpdater.updateArtifactWithoutLifecycle(artifact, manageGovernanceApi);
    }


    private List<Relation> updateTargets(List<Relation> oldRelations, List<Uuid> newTargetUuids,
                                         Set<Uuid> importedUuids, Map<String, Boolean> importableCache,
                                         boolean keepExistingRelations) {

        final List<Relation> resultRelations = new ArrayList<Relation>();

        // keep old relations
        if (oldRelations != null) {
            // With keepExistingRelations false, old relations to re-imported artifacts are
            // discarded and replaced by the new targets. With it true, everything old is kept and
            // the new targets are simply appended, so duplicates of the same target are possible.
            if (!keepExistingRelations) {
                for (Relation oldRelation : oldRelations) {
                    final Uuid oldTargetUuid = oldRelation.getTargetId();

                    //keep purged relations
                    if (((oldTargetUuid != null) && oldRelation.isDeleted()) ||
                            ((importedUuids == null) ||
                                    !isImportedCached(oldTargetUuid, importedUuids, importableCache))) {
                        resultRelations.add(oldRelation);
                    }
                }
            } else {
                resultRelations.addAll(oldRelations);
            }
        }

        if (newTargetUuids != null) {
            for (Uuid newTargetUuid : newTargetUuids) {
                assert newTargetUuid != null : "new relation leads to null";
                resultRelations.add(new DocumentRelationship(newTargetUuid));
            }
        }

        // An empty result is reported as null, not as an empty list. Callers treat null as "clear
        // the property", so the single branch sets the property to null and the multiple branch
        // sets the multiple property to null.
        if (resultRelations.isEmpty()) {
            return null;
        }

        return resultRelations;
    }


    /**
     * Checks whether the artifact was imported and is of an importable type.
     */
    public boolean isImportedCached(Uuid artifactUuid, Set<Uuid> importedArtifacts, Map<String, Boolean> importableCache) {
        // The set membership is checked first, so the repository lookup happens only for Uuids
        // that were imported.
        return importedArtifacts.contains(artifactUuid) && isImportableArtifactCached(artifactUuid, importableCache);
    }

    /**
     * Importability is cached per SDM name, so each artifact type hits the DAO only once per
     * updateRelations call. The artifact itself is still loaded on every call, to learn its type.
     */
    boolean isImportableArtifactCached(Uuid artifactUuid, Map<String, Boolean> importableCache) {
        final ArtifactBase artifact = repositoryService.getArtifact(artifactUuid);
        final String sdmName = artifact.get_artifactSdmName();

        if (importableCache.containsKey(sdmName)) {
            log.debug("Using cache for " + sdmName);
            return importableCache.get(sdmName);
        }

        final boolean isImportable = dao.isImportableArtifact(artifact);
        importableCache.put(sdmName, isImportable);
        log.debug("Storing cache for " + sdmName);
        return isImportable;
    }


    /**
     * @param artifactUuids Uuids of artifacts which will be updated to have this discovery status.
     *                      Set of Uuids must contain Uuids of artifact only, not external entity artifacts
     * @param status        DiscoveryStatus value to be set.
     */
    public void setDiscoveryStatus(Collection<Uuid> artifactUuids, DiscoveryStatus status) {
        for (Uuid uuid : artifactUuids) {
            setDiscoveryStatus(repositoryService.getArtifact(uuid,
                    new ArtifactPartSelector(DiscoveryConstants.Sdm.P_CATEGORY_BAG)), status, true);
        }
    }

    public void setDiscoveryStatus(Uuid artifactUuid, DiscoveryStatus status) {
        setDiscoveryStatus(repositoryService.getArtifact(artifactUuid,
                new ArtifactPartSelector(DiscoveryConstants.Sdm.P_CATEGORY_BAG)), status, true);
    }

    public void setDiscoveryStatus(ArtifactBase artifact, DiscoveryStatus discoveryStatus) {
        setDiscoveryStatus(artifact, discoveryStatus, true);
    }

    void setDiscoveryStatus(ArtifactBase artifact,
                             DiscoveryStatus discoveryStatus,
                             boolean updateArtifact) {

        if (log.isDebugEnabled()) {
            log.debug("setDiscoveryStatus(" + artifact.get_uuid() + ", " + discoveryStatus + ")");
        }

        final String name;
        final String val;
        // Each status maps to a category in the service discovery taxonomy. Any other enum value
        // throws before the artifact is touched.
        switch (discoveryStatus) {
            case DISCOVERED:
                name = DiscoveryConstants.DiscoveryTaxonomy.DISCOVERED_NAME;
                val = DiscoveryConstants.DiscoveryTaxonomy.DISCOVERED_VALUE;
                break;
            case INFRASTRUCTURE:
                name = DiscoveryConstants.DiscoveryTaxonomy.INFRASTRUCTURE_NAME;
                val = DiscoveryConstants.DiscoveryTaxonomy.INFRASTRUCTURE_VALUE;
                break;
            case ROGUE:
                name = DiscoveryConstants.DiscoveryTaxonomy.ROGUE_NAME;
                val = DiscoveryConstants.DiscoveryTaxonomy.ROGUE_VALUE;
                break;
            case GOVERNED:
                name = DiscoveryConstants.DiscoveryTaxonomy.GOVERNED_NAME;
                val = DiscoveryConstants.DiscoveryTaxonomy.GOVERNED_VALUE;
                break;
            default:
                throw new IllegalArgumentException("discoveryStatus = " + discoveryStatus);
        }

        CategoryBag cb = artifact.getCategoryBag();
        Category cat = null;
        if (cb == null) {
            cb = new CategoryBag();
            artifact.setCategoryBag(cb);
        }

        Set<Category> categories = cb.getCategories();
        if (categories == null) {
            categories = new HashSet<Category>(1);
            cb.setCategories(categories);
        }

        // The loop does not stop at the first match. If several categories use this taxonomy, the
        // last one iterated is updated and the others stay, so the artifact holds only one
        // discovery status only when there was at most one before.
        for (Category category : categories) {
            // searching for existing category in taxonomy
            final String taxUri = category.getTaxonomyURI();
            if (DiscoveryConstants.DiscoveryTaxonomy.URI.equals(taxUri)) {
                cat = category;
            }
        }

        if (cat == null) {
            categories.add(new Category(DiscoveryConstants.DiscoveryTaxonomy.URI, name, val));
        } else {
            cat.setName(name);
            cat.setVal(val);
        }

        // The mark event is fired even when updateArtifact is false, so callers that defer saving
        // still get the audit event.
        try {
            if (updateArtifact) {
                repositoryUpdater.updateArtifactWithoutLifecycle(artifact, manageGovernanceApi);
            }
            fireDiscoveryMarked(artifact, discoveryStatus);
        } catch(RepositoryException e) {
            fireDiscoveryMarkedFailed(artifact, discoveryStatus, e);
        }



    }

    /**
     * DISCOVERED fires no event, in both the success and the failure path.
     */
    private static void fireDiscoveryMarked(ArtifactBase artifact, DiscoveryStatus discoveryStatus) {
        switch (discoveryStatus) {
            case INFRASTRUCTURE:
                DiscoveryMarkEvent.fireMarkedInfrastructure(artifact.get_uuid().toString());
            break;
            case ROGUE:
                DiscoveryMarkEvent.fireMarkedRogue(artifact.get_uuid().toString());
            break;
            case GOVERNED:
                DiscoveryMarkEvent.fireMarkedGoverned(artifact.get_uuid().toString());
            break;
        }
    }

    private static void fireDiscoveryMarkedFailed(ArtifactBase artifact, DiscoveryStatus discoveryStatus, RepositoryException e) {
        switch (discoveryStatus) {
            case INFRASTRUCTURE:
                DiscoveryMarkEvent.fireMarkedInfrastructureFailed(artifact.get_uuid().toString(), e);
            break;
            case ROGUE:
                DiscoveryMarkEvent.fireMarkedRogueFailed(artifact.get_uuid().toString(), e);
            break;
            case GOVERNED:
                DiscoveryMarkEvent.fireMarkedGovernedFailed(artifact.get_uuid().toString(), e);
            break;
        }
        // The exception is rethrown after the failure event. setDiscoveryStatus therefore still
        // fails for the caller; catching it only adds the audit record.
        throw e;
    }

    public ArtifactBase mergeArtifact(ArtifactBase srcArtifact, ArtifactBase dstArtifact) {
        // A null destination returns null with only a warning. A null source is not checked and
        // would fail on get_uuid() further down.
        if (dstArtifact == null) {
            log.warn("Attempt to merge artifacts to null artifact.");
            return null;
        }

        // Incoming relations must be redirected before the source is purged. Otherwise artifacts
        // that point at the source would lose those relations when it disappears. Each redirect
        // reloads dstArtifact, which is why the reloaded instance is carried forward here.
        dstArtifact = mergeArtifactIncomingRelations(srcArtifact, dstArtifact);
        // This runs on the reloaded destination, so the copied outgoing relations and values are
        // not overwritten by later reloads. They are only written by updateArtifact below.
        mergeArtifactNotIncomingRelations(srcArtifact, dstArtifact);

        /*
         * Move external entity artifact of srcArtifact to dstArtifact
         */
        dao.mergeArtifactExternalEntityOf(srcArtifact.get_uuid(), dstArtifact.get_uuid());
        /*
        * Purge source artifact after updating all references to it.
        * Destination artifact is updated with default governance skipped.
        */
        repositoryService.purgeArtifact(srcArtifact);
        
        // Default governance is suppressed only around this one update of the destination, and is
        // allowed again right after, also when updateArtifact throws.
        manageGovernanceApi.skipDefaultGovernance(dstArtifact.get_uuid());
        try {
            updateArtifact(dstArtifact);
        } finally {
            manageGovernanceApi.allowDefaultGovernance(dstArtifact.get_uuid());
        }

        // The merged artifact is returned freshly loaded with all properties, reflecting what the
        // repository actually stored.
        return repositoryService.getArtifact(dstArtifact.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES);
    }

    /**
     * Determines whether the property should be merged. Only non-system properties
     * should be merged.
     *
     * @param pd PropertyDescriptor to be checked
     * @return true if the property described by the property descriptor should be
     * merged.
     */
    private boolean isMergeableProperty(PropertyDescriptor pd) {
        return !pd.isSystemProperty();
    }

    /**
     * Redirects incoming relations of the source artifact to the destination artifact.
     * The artifacts on the other side of those relations are updated in the repository.
     *
     * @param srcArtifact Artifact to be merged to the destination
     * @param dstArtifact Destination artifact
     * @return Destination artifact reloaded from the repository
     */
    private ArtifactBase mergeArtifactIncomingRelations(ArtifactBase srcArtifact, ArtifactBase dstArtifact) {
        final ArtifactDescriptor dstAd = artifactRegistry.getArtifactDescriptor(dstArtifact.get_artifactSdmName());

        List<PropertyDescriptor> propDescriptors = dstAd.enumerateProperties();
        for (PropertyDescriptor pd : propDescriptors) {

            String propertyName = pd.getPropertyName();
            if (!isMergeableProperty(pd)) {
                continue;
            }

            if (srcArtifact.isPropertyInitialized(propertyName)) {
                if (pd.isDeprecated()) {
                    log.warn(new DiscoveryL10n("inDiscoveryDao.warn.propIsDeprecated")
                            .arg(propertyName).arg(dstAd.getArtifactSdmName()));
                }


                // process only the incoming relations
                if (!(pd.isRelationship() && pd.isIncomingRelationship())) {
                    continue;
                }

                if (!pd.getPropertyCardinality().isMultiple()) {
                    final Relation relation = srcArtifact.getRelationProperty(propertyName);
                    if (relation != null) {
                        // For an incoming relation, the artifact on the other side is the
                        // relation's source. Its inverse (outgoing) property is repointed from the
                        // source artifact to the destination artifact.
                        final Uuid otherSideUuid = relation.getSourceId();

                        final PropertyDescriptor otherRelPd = pd.getInversePropertyDescriptor();

                        ArtifactBase otherSideArtifact = repositoryService.getArtifact(otherSideUuid,
                                new ArtifactPartSelector(otherRelPd.getPropertyName()));
                        changeRelationTarget(otherSideArtifact, otherRelPd, srcArtifact.get_uuid(), dstArtifact.get_uuid());
                        if (log.isDebugEnabled()) {
                            log.debug("Merge incoming relation: " + propertyName);
                        }
                        repositoryUpdater.updateArtifactWithoutLifecycle(otherSideArtifact, manageGovernanceApi);
                        dstArtifact = repositoryService.getArtifact(dstArtifact.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES);
                    }
                } else {
                    // Multiple Relation values
                    final List<Relation> relations = srcArtifact.getMultiRelationProperty(propertyName);
                    if (relations != null) {
                        for (Relation relation : relations) {
                            final Uuid otherSideUuid = relation.getSourceId();

                            final PropertyDescriptor otherRelPd = pd.getInversePropertyDescriptor();

                            ArtifactBase otherSideArtifact = repositoryService.getArtifact(otherSideUuid,
                                    new ArtifactPartSelector(otherRelPd.getPropertyName()));
                            changeRelationTarget(otherSideArtifact, otherRelPd, srcArtifact.get_uuid(), dstArtifact.get_uuid());
                            if (log.isDebugEnabled()) {
                                log.debug("Merge multiple incoming relation: " + propertyName);
                            }
                            repositoryUpdater.updateArtifactWithoutLifecycle(otherSideArtifact, manageGovernanceApi);
                            dstArtifact = repositoryService.getArtifact(dstArtifact.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES);
                        }
                    }

                }
            } else {
                log.debug(propertyName + " is not initialized, value not updated.");
            }
        }

        return dstArtifact;
    }

    /**
     * Merges source artifact to destination artifact. Values of all non-system properties and outgoing
     * relations are copied to destination artifact. Incoming relations are not processed here.
     *
     * @param srcArtifact Artifact to be merged to the destination
     * @param dstArtifact Destination artifact
     */
    private void mergeArtifactNotIncomingRelations(ArtifactBase srcArtifact, ArtifactBase dstArtifact) {
        final ArtifactDescriptor dstAd = artifactRegistry.getArtifactDescriptor(dstArtifact.get_artifactSdmName());

        List<PropertyDescriptor> propDescriptors = dstAd.enumerateProperties();
        for (PropertyDescriptor pd : propDescriptors) {

            String propertyName = pd.getPropertyName();
            if (!isMergeableProperty(pd)) {
                continue;
            }

            if (srcArtifact.isPropertyInitialized(propertyName)) {
                if (pd.isDeprecated()) {
                    log.warn(new DiscoveryL10n("inDiscoveryDao.warn.propIsDeprecated")
                            .arg(propertyName).arg(dstAd.getArtifactSdmName()));
                }


                // process only the outgoing relations
                if (pd.isRelationship()) {
                    if (pd.isIncomingRelationship()) {
                        continue;
                    }
                    if (!pd.getPropertyCardinality().isMultiple()) {
                        final Relation relation = srcArtifact.getRelationProperty(propertyName);

                        if ((relation != null) && (relation.getTargetId() != null)) {
                            if (log.isDebugEnabled()) {
                                log.debug("Merge outgoing relation: " + propertyName);
                            }
                            dstArtifact.setProperty(propertyName, relation);
                        } else {
                            // The single outgoing relation is copied from the source. A missing or
                            // purged source relation clears the destination's value, so the source
                            // always wins here.
                            dstArtifact.setProperty(propertyName, null);
                        }
                    } else {
                        // Multiple Relation values
                        List<Relation> relations = srcArtifact.getMultiRelationProperty(propertyName);

                        // Relations whose target was purged (null target id) are filtered out on
                        // both sides before the lists are concatenated. Destination relations come
                        // first, then source relations, and no de-duplication is done.
                        relations = removeTargetPurged(relations);

                        if (relations != null) {

                            List<Relation> oldRelations = dstArtifact.getMultiRelationProperty(propertyName);
                            oldRelations = removeTargetPurged(oldRelations);

                            if (oldRelations == null) {
                                oldRelations = new ArrayList<Relation>();
                            }
                            oldRelations.addAll(relations);
                            if (log.isDebugEnabled()) {
                                log.debug("Merge multiple outgoing relation: " + propertyName);
                            }
                            dstArtifact.setMultipleProperty(propertyName, oldRelations);
                        }
                    }
                } else {

                    if (!pd.getPropertyCardinality().isMultiple()) {
                        // Single value property
                        final PropertyValue newValue = srcArtifact.getProperty(propertyName);
                        if (newValue != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("Merge single property: " + propertyName);
                            }
                            // Single values are cloned so that the destination does not share
                            // value objects with the source artifact, which is purged afterwards.
                            // A null source value leaves the destination value as it is.
                            dstArtifact.setProperty(propertyName, newValue.clone());
                        }
                    } else {
                        // Multiple values property
                        final List<? extends SinglePropertyValue> newValues = srcArtifact.getMultiProperty(propertyName);
                        if (newValues != null) {
                            final List<? extends SinglePropertyValue> oldValues = dstArtifact.getMultiProperty(propertyName);
                            final List<SinglePropertyValue> allValues = new ArrayList<SinglePropertyValue>();
                            if (oldValues != null) {
                                for (SinglePropertyValue spv : oldValues) {
                                    if (spv != null) {
                                        allValues.add(spv.clone());
                                    }
                                }
                            }
                            // Destination values are cloned, but the source values are added as
                            // they are. Values present on both artifacts end up duplicated.
                            allValues.addAll(newValues);
                            if (log.isDebugEnabled()) {
                                log.debug("Merge multiple property: " + propertyName);
                            }
                            dstArtifact.setMultipleProperty(propertyName, allValues);
                        }
                    }
                }
            } else {
                log.debug(propertyName + " is not initialized, value not updated.");
            }
        }
    }

    /**
     * @param input
     * @return purged list of relations 
     */
    private List<Relation> removeTargetPurged(List<Relation> input) {
        if (input == null) {
            return null;
        }
        List<Relation> output = new ArrayList<Relation>();
        for(Relation relation : input) {
            if (relation.getTargetId() != null) {
                output.add(relation);
            }
        }
        return output;
    }

    /**
     * Changes destination of relation stored at certain property from one artifacts
     * to the other one.
     *
     * @param artifact First artifact. This is an artifact where we will find the relation property
     *                 and channge its destination. New Relation has to be set here in order to update reposityr.
     * @param propertyDescriptor Two-way relationship descriptor
     * @param oldTargetId Uuid of the old destination.
     * @param newTargetId Uuid of the new destination.
     */
    private void changeRelationTarget(ArtifactBase artifact,
                                      PropertyDescriptor propertyDescriptor, Uuid oldTargetId, Uuid newTargetId) {

        // works only with relations
        final ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(artifact.get_artifactSdmName());
        final PropertyDescriptor pd = ad.getPropertyDescriptor(propertyDescriptor.getPropertyName());

        final String inversePropertyName = propertyDescriptor.getPropertyName();
        if (!pd.getPropertyCardinality().isMultiple()) {
            //single value relation
            artifact.setProperty(inversePropertyName, new DocumentRelationship(newTargetId));
        } else {
            //multiple values relation
            List<Relation> inverseRelations = artifact.getMultiRelationProperty(inversePropertyName);
            // In a multiple relation, only entries whose target equals the old Uuid are repointed;
            // the rest stay untouched. A null list from getMultiRelationProperty would throw here.
            for (Relation inverseRelation : inverseRelations) {
                if (inverseRelation.getTargetId() != null && inverseRelation.getTargetId().equals(oldTargetId)) {
                    DocumentRelationship docRel = (DocumentRelationship) inverseRelation;
                    docRel.setTargetId(newTargetId);
                }
            }
        }
    }

    /**
     * Updates synchronization properties of external entity artifact which belongs to given artifact.
     * Those properties are modification hash code of of existing external entity artifact, last synchronization
     * time value and the revision of the artifact which is been synchronized. Synchronization data are not updated
     * for artifacts with no corresponding external entity artifact.
     *
     * @param artifactUuid Artifact to be updated
     * @param serverArtifactUuid
     * @param newLastSynchronized Date of synchronization process
     * @param newLastModificationHash Modification hash
     * @throws DiscoveryException
     */
    private void updateSynchronizationData(Uuid artifactUuid, Uuid serverArtifactUuid,
                                           Date newLastSynchronized, String newLastModificationHash)
            throws DiscoveryException {

        final ArtifactBase artifact = repositoryService.getArtifact(artifactUuid);

        log.debug("Updating synchronization data for artifact " + artifactUuid);

        // An empty hash only produces a warning. It is still stored below, because only null
        // blocks the update.
        if ((newLastModificationHash == null) || (newLastModificationHash.length() == 0)) {
            log.warn("lastModificationHash for artifact '" + artifactUuid + "' (" +
                    artifact.get_artifactSdmName() + ") is null");
        }

        // find corresponding external entity artifact
        final ExternalEntityArtifact ea =
                dao.getExternalEntityArtifact(artifactUuid, serverArtifactUuid, Collections.emptyList());

        // updating only when corresponding external entity exists
        if ((ea != null) && (newLastSynchronized != null) && (newLastModificationHash != null)) {
            ea.setLastSynchHash(newLastModificationHash);
            // The stored revision is that of the synchronized artifact as loaded here, after
            // relations were updated, so it matches the state the hash describes.
            ea.setLastSynchRevision(artifact.get_revision());
            ea.setLastSynchronized(newLastSynchronized);
            if (log.isDebugEnabled()) {
                log.debug("new last sychronization hash: " + ea.getLastSynchHash());
                log.debug("new last sychronization revision: " + ea.getLastSynchRevision());
                log.debug("new last synchronized: " + ea.getLastSynchronized());
            }

            ea.setSyncLastChecked(newLastSynchronized);
            // After a successful sync the external entity is marked identical to the source, with
            // the check time equal to the sync time.
            ea.setSyncStatus(ResourceStatus.IDENTICAL.getValue());

            repositoryUpdater.updateArtifact(ea);

        } else {
            if (ea == null) {
                log.warn("Cannot update sync data, external entity artifact for artifact '" +
                        artifactUuid + "' (" + artifact.get_artifactSdmName() + ") not found ");
            } else if (newLastSynchronized == null) {
                log.warn("Cannot update sync data for artifact '" + artifactUuid + "' (" +
                        artifact.get_artifactSdmName() + ", new value for lastSynchronized property is null");
            } else {
                log.warn("Cannot update sync data for artifact '" + artifactUuid + "' (" +
                        artifact.get_artifactSdmName() + ", new value for lastModificationHash property is null");
            }
        }
    }

    /**
     * If new implementation artifact has no relation with a business service, new business service is
     * created and implementation relation to it is added. Method is called when new implementation
     * artifact is imported.
     *
     * @param artifact Imported or updated artifact (discovered auxiliary are not BusinessService)
     * @return The newly created Business Service, or null if none was created.
     */
    public BusinessServiceArtifact createBusinessServiceIfNotExists(ArtifactBase artifact) {
        if (!(artifact instanceof ImplementationArtifact)) {
            return null;
        }
        // The artifact is reloaded with relations so that hasRelation2BS sees the current
        // relations, including those just set in the relation pass.
        artifact = repositoryService.getArtifact(artifact.get_uuid(), ArtifactPartSelector.RELATIONS);

        final ImplementationArtifact implementation = (ImplementationArtifact) artifact;

        if (!dao.hasRelation2BS(implementation)) {
            log.debug("creating business service for orphaned implementation artifact: '" + implementation.get_uuid() + "'");

            // create business service
            final BusinessServiceArtifact bsArtifact =
                    artifactFactory.newArtifact(BusinessServiceArtifact.class);
            bsArtifact.setName(implementation.getName());

            repositoryUpdater.createArtifactWithoutLifecycle(bsArtifact, manageGovernanceApi);

            // bind created Business service with implementation
            final List<Relation> rels = new ArrayList<Relation>(1);
            rels.add(new DocumentRelationship(implementation.get_uuid()));
            bsArtifact.setMultipleProperty(DiscoveryConstants.Sdm.R_SERVICE, rels);

            repositoryUpdater.updateArtifact(bsArtifact);

            return bsArtifact;
        }
        return null;
    }

    /**
     * Restricts access to artifacts on list to their owner.
     *
     * @param uuidList List of Uuids to be restricted.
     */
    void restrictAccessToOwner(List<Uuid> uuidList) {
        if ((uuidList != null) && (!uuidList.isEmpty())) {
            // An empty ACL list leaves the artifact accessible to its owner only. A null or empty
            // Uuid list is a no-op, so the repository is not called.
            repositoryService.updateAcl(uuidList, Collections.emptyList());
        }
    }

    /**
     * Applies default ACL to all fresh-imported or auxiliary artifacts.
     *
     * @param uuidList Set of all artifact which were to be restricted
     */
    public void setDefaultAccess(Set<Uuid> uuidList) {
        for (Uuid uuid : uuidList) {
            repositoryService.applyDefaultAcl(uuid, false);
        }
    }

    /**
     * Creates external entity artifact for artifact represented by filledArtifact.
     *
     * @param artifactUuid Uuid of existing business entity to get external entity artifact for.
     * @param externalKeyDefinition Type of filledArtifact. Used to identify external entity and to link it with existing server of this type.
     * @param externalKey Key to be linked to this artifact.
     * @param virtualProperties Set of virtualProperties from vpDefinitions which are now PropertyValues.
     * @param matchingStatus matching status of filled artifact. Will be stored with newly created external entity artifact.
     * @throws DiscoveryException
     */

    void externalizeArtifact(Uuid artifactUuid,
                              ExternalKeyDefinition externalKeyDefinition,
                              ExternalKey externalKey,
                              Set<FilledSingleProperty> virtualProperties,
                              MatchingStatus matchingStatus)
            throws DiscoveryException {

        final ExternalEntityArtifact ea =
                (ExternalEntityArtifact) artifactFactory
                    .newArtifact(externalKeyDefinition.getExternalEntityArtifactType());

        ea.setName(externalKey.getEntityName());

        ea.setR_matchingStatus(matchingStatus.getValue());

        setVirtualProperties(ea, externalKeyDefinition, externalKey, virtualProperties);

        // hooking external entity artifact with it's server
        ea.setR_externalEntityOf(new NameUuidPair("", artifactUuid));
        ea.setRegisteredIn(new DocumentRelationship(externalKeyDefinition.getServerArtifactUuid()));

        repositoryUpdater.createArtifact(ea);

    }


    /**
     * Creates all artifact properties on provided artifact.
     *
     * @param artifact   to update
     * @param properties to add
     */
    static void setArtifactProperties(ArtifactBase artifact, ArtifactDescriptor ad, Set<FilledProperty> properties)
            throws DiscoveryException {
        if (properties != null) {
            for (FilledProperty property : properties) {
                setArtifactProperty(artifact, property, ad);
            }
        }
    }

    /**
     * Creates single artifact properties on provided artifact.
     *
     * @param artifact   to update
     * @param property to add
     */
    private static void setArtifactProperty(ArtifactBase artifact, FilledProperty property, ArtifactDescriptor ad)
            throws DiscoveryException {
        String propertyName = property.getPropertyName();

        final PropertyDescriptor pd;

        try {
            // An unknown property name becomes a DiscoveryException, so one bad property fails the
            // whole artifact and not just that value.
            pd = ad.getPropertyDescriptor(propertyName);
        } catch (InvalidPropertyException e) {
            final L10n msg = new DiscoveryL10n("inDiscoveryDao.invalidProperty").arg(propertyName)
                    .arg(ad.getArtifactSdmName());
            log.error(msg.getString());
            throw new DiscoveryException(msg);
        }

        // Relationships are refused here because relations are set only in the separate relation
        // pass, where target keys are resolved to Uuids.
        if (pd.isRelationship()) {
            final L10n msg = new DiscoveryL10n("inDiscoveryDao.err.propIsRelationship").arg(propertyName)
                    .arg(ad.getArtifactSdmName());
            log.error(msg.getString());
            throw new DiscoveryException(msg);
        }
        if (pd.isDeprecated()) {
            log.warn(new DiscoveryL10n("inDiscoveryDao.warn.propIsDeprecated")
                    .arg(propertyName).arg(ad.getArtifactSdmName()));
        }

        if (!pd.getPropertyCardinality().isMultiple()) {
            SinglePropertyValue newValue = TypeConverter.getSinglePropertyValue(property, pd);
            artifact.setProperty(propertyName, newValue);
        } else {
            // Multiple properties accumulate. Each FilledProperty with the same name is added to
            // the value already on the artifact, so repeated calls append rather than replace.
            MultiplePropertyValue newValue =
                    (MultiplePropertyValue) artifact.getProperty(propertyName);
            newValue = TypeConverter.addMultiPropertyValue(newValue, property, pd);
            artifact.setMultipleProperty(propertyName, newValue);
        }
    }

    /**
     * Sets virtual and key properties to external entity artifact.
     *
     * @param ea                    external entity artifact to set properties to.
     * @param externalKeyDefinition for finding all properties.
     * @param externalKey           to get value of key properties.
     * @param virtualProperties     filled properties of virtual properties.
     */
    static void setVirtualProperties(ExternalEntityArtifact ea,
                                      ExternalKeyDefinition externalKeyDefinition,
                                      ExternalKey externalKey,
                                      Set<FilledSingleProperty> virtualProperties) {


        // All virtual properties go into one integration property group, which replaces any group
        // already on the artifact.
        List<NameValuePair> intProps = new ArrayList<NameValuePair>();
        for (FilledSingleProperty p : virtualProperties) {
            intProps.addAll(TypeConverter.toIntegrationProperties(p));
        }
        ea.setIntegrationPropertyGroup(intProps);

        // setting key properties from external key
        ExternalKeyDefinition.Type[] keyTypes = externalKeyDefinition.getKeyPropertyTypes();

        String keyNames[] = externalKeyDefinition.getKeyPropertyNames();
        Object keyVals[] = externalKey.getKeyPropertyValues();

        // keyTypes, keyNames and keyVals are index-aligned. Each value is cast to the Java type of
        // its declared key type, so a mismatched value throws ClassCastException.
        for (int i = 0; i < keyNames.length; i++) {

            switch (keyTypes[i]) {
                case TEXT:
                    ea.setStringProperty(keyNames[i], (String) keyVals[i]);
                    break;
                case INTEGER:
                    ea.setIntegerProperty(keyNames[i], (Integer) keyVals[i]);
                    break;
                case DATE:
                    ea.setDateProperty(keyNames[i], (Date) keyVals[i]);
                    break;
                default:
                    throw new IllegalArgumentException("keyTypes[" + i + "] = " + keyTypes[i]);
            }

        }
    }

    public void updateArtifact(ArtifactBase artifact) {
        repositoryUpdater.updateArtifact(artifact);
    }
}
