/*
 * Persists one discovered (filled) artifact into the repository inside one Spring transaction, and
 * publishes or re-publishes the WSDL behind web service artifacts. persistArtifact is the entry
 * point. A new artifact goes through createAndPublishArtifact, which tries matching first, then
 * WSDL publishing, then plain creation, and stops at the first step that stores a persisted
 * artifact in the shared FaPersistResult. An existing, non-auxiliary artifact is overwritten with
 * the discovered properties and its WSDL is re-published. Status, messages and any extra artifacts
 * created by publishing travel back through FaPersistResult, and audit events and the optional
 * process context are notified from it at the end.
 */
package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.audit.DiscoveryEvent;
import com.hp.systinet.integration.audit.SynchronizationEvent;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryPersistingStatus;
import com.hp.systinet.integration.discovery.DiscoveryProcessContext;
import com.hp.systinet.integration.discovery.DiscoveryStatus;
import com.hp.systinet.integration.discovery.EntityMatcherApi;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.FilledProperty;
import com.hp.systinet.integration.discovery.impl.FilledSingleProperty;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.j2ee.util.ServletUtil;
import com.hp.systinet.platform.lifecycle.governance.ManageGovernanceApi;
import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.WsdlOptionsFactory;
import com.hp.systinet.publishing.wsdl.WsdlPublishing;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.EndpointArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.WsdlArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transactional helper which persists filled artifacts and publishes their WSDLs.
 * 
 */
public class EntityPersisterTransactionHelperImpl implements
        EntityPersisterTransactionHelper {

    /**
     * Debug messages are wrapped in isDebugEnabled checks so their string concatenation only runs
     * when debug logging is on; warnings are logged unconditionally.
     */
    private static final Log log = LogFactory
            .getLog(EntityPersisterTransactionHelperImpl.class);

    /**
     * Reloads matched artifacts with all their properties, and looks up the external entity
     * artifact that links a repository artifact to a discovery server.
     */
    @Autowired
    private InDiscoveryDao dao;
    @Autowired
    private ArtifactFactory artifactFactory;
    /**
     * Supplies the descriptor for an artifact type; EntityPersister.setArtifactProperties needs it
     * to apply the filled properties.
     */
    @Autowired
    private ArtifactRegistry artifactRegistry;
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private LocationService locationService;
    @Autowired
    private LocationPathFactory locationPathFactory;
    /**
     * Passed to every repositoryUpdater create or update call that has WithoutLifecycle in its
     * name.
     */
    @Autowired
    private ManageGovernanceApi manageGovernanceApi;
    /**
     * Each use asks for fresh default options, sets a decomposition type on them and converts them
     * with toOptions before handing them to a publisher.
     */
    @Autowired
    private WsdlOptionsFactory wsdlOptionsFactory;
    /**
     * Returns the repository artifacts that match a filled artifact. Zero, one or several matches
     * lead to no merge, a merge or a matching conflict.
     */
    @Autowired
    private EntityMatcherApi entityMatcherApi;


    public EntityPersisterTransactionHelperImpl() {
    }


    /**
     * REQUIRED joins the caller's transaction or opens a new one. The purge, the creation or
     * update, the external entity update and the WSDL saves below therefore all run in that same
     * transaction.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public FaPersistResult persistArtifact(EntityPersister entityPersister,
            FilledArtifact fa, Map<ExternalKey, Uuid> deletedExternalEntities,
            ExternalKeyDefinition externalKeyDefinition, String publishLocation,
            Ek2UuidCache ek2uuidCache,
            DiscoveryProcessContext discoveryProcessContext,
            Category endpointEnvironment, RepositoryUpdater repositoryUpdater, String targetDomainId)
            throws DiscoveryException {

        if (log.isDebugEnabled()) {
            log.debug("persisting filled artifact '" + fa.getExternalKey() + "' ("
                    + fa.getArtifactType() + ")");
        }

        // Starts empty. For an existing auxiliary artifact neither branch below replaces it, so
        // the caller gets a result with no persisted artifact.
        FaPersistResult faPersistResult = new FaPersistResult();
        // Both publishers are fetched for every call and bound to the target domain.
        // servicePublisher decomposes WSDL implementations; publisher is only used by
        // rePublishWsdl when the WSDL location has changed.
        Publisher publisher = createPublisher(targetDomainId);
        WsdlPublishing servicePublisher = createServicePublisher(targetDomainId);

        // If this external key belonged to an external entity that was deleted earlier, that
        // entity is purged first. The key is then removed from the caller's map, so a later
        // artifact with the same key does not purge it again.
        Uuid deletedExternalEntity = deletedExternalEntities.get(fa.getExternalKey());
        if (deletedExternalEntity != null) {
            repositoryService.purgeArtifact(deletedExternalEntity);
            deletedExternalEntities.remove(fa.getExternalKey());
        }
        // The new-artifact branch. Matching, publishing or creation happens here, then the
        // artifact is externalized and the audit events are fired.
        if (!fa.isExisting()) {
            if (log.isDebugEnabled()) {
                log.debug("creating new artifact from filled artifact '"
                        + fa.getExternalKey() + "'");
            }
            try {
                // Replaces the empty result with the one built by the match, publish and create
                // chain; its persisted artifact is read on the next line.
                faPersistResult = createAndPublishArtifact(entityPersister, fa,
                        externalKeyDefinition, publishLocation, endpointEnvironment, repositoryUpdater,
                        servicePublisher);
                ArtifactBase artifact = faPersistResult.getPersistedArtifact();
                // Derived only from the result flags; for example, a conflict flag yields
                // MATCHING_CONFLICT even if a merge flag is also set.
                MatchingStatus matchingStatus = calculateMatchingStatus(faPersistResult);
                // Stores the external key, virtual properties and matching status against the
                // artifact's UUID. With a conflict, the artifact is a freshly created one and is
                // still externalized, marked MATCHING_CONFLICT.
                entityPersister.externalizeArtifact(artifact.get_uuid(),
                        externalKeyDefinition, fa.getExternalKey(), fa
                                .getVirtualProperties(), matchingStatus);
                // after an automatic merge the whole WSDL is re-published
                if (matchingStatus == MatchingStatus.AUTOMATICALLY_MERGED) {
                    // Uses the same publishers as the creation step. Failures inside rePublishWsdl
                    // are only logged, so they do not abort this persist.
                    rePublishWsdl(fa, artifact, publishLocation, endpointEnvironment, repositoryUpdater,
                            servicePublisher, publisher, faPersistResult);
                }
                // The conflict event names the server UUID and the entity name instead of the
                // artifact UUID used by the normal discovered event.
                if (matchingStatus == MatchingStatus.MATCHING_CONFLICT) {
                    DiscoveryEvent.fireArtifactDiscoveredWithMatchingConflict(
                            externalKeyDefinition.getServerArtifactUuid().toString(), fa
                                    .getExternalKey().getEntityName());
                } else {
                    DiscoveryEvent.fireArtifactDiscovered(artifact.get_uuid().toString());
                }
                // Only artifacts that were newly created, together with the extra artifacts
                // created by WSDL publishing, are restricted to their owner. A merged,
                // pre-existing artifact keeps its access rights.
                if (faPersistResult.wasArtifactNewlyCreated()) {
                    List<Uuid> uuidList = getUuidList(faPersistResult
                            .getAdditionalArtifacts());
                    // getUuidList returns a mutable ArrayList, so the main artifact's UUID can be
                    // appended to it.
                    uuidList.add(faPersistResult.getPersistedArtifact().get_uuid());
                    entityPersister.restrictAccessToOwner(uuidList);
                }
            } catch (DiscoveryException e) {
                // Fires a failure event for the server and entity, then rethrows so the caller
                // still sees the exception.
                DiscoveryEvent.fireArtifactDiscoveryFailed(externalKeyDefinition
                        .getServerArtifactUuid().toString(), fa.getExternalKey()
                        .getEntityName(), e);
                throw e;
            }
        } else {
            // An existing artifact marked auxiliary is neither updated nor re-published.
            if (!fa.isAuxiliary()) {
                // Declared outside the try so the catch can report the UUID if the lookup
                // succeeded, and null otherwise.
                Uuid uuid = null;
                try {
                    ExternalKey externalKey = fa.getExternalKey();
                    if (log.isDebugEnabled()) {
                        log.debug("synchronizing new artifact from filled artifact '"
                                + fa.getExternalKey() + "'");
                    }
                    // Resolves the repository UUID for the external key through the cache; the
                    // artifact is then loaded with all of its properties.
                    uuid = ek2uuidCache.getCachedArtifactUuidByExternalKey(
                            externalKeyDefinition, externalKey, entityPersister);
                    ArtifactBase artifact = repositoryService.getArtifact(uuid,
                            ArtifactPartSelector.ALL_PROPERTIES);
                    ArtifactDescriptor artifactDescriptor = artifactRegistry
                            .getArtifactDescriptor(fa.getArtifactType());
                    // Overwrites the loaded artifact with the freshly discovered property values
                    // before it is saved.
                    EntityPersister.setArtifactProperties(artifact,
                            artifactDescriptor, fa.getProperties());
                    repositoryUpdater.updateArtifactWithoutLifecycle(artifact, manageGovernanceApi);
                    // The external entity for this artifact and this server receives the new
                    // virtual properties and is saved separately from the artifact itself.
                    ExternalEntityArtifact ea = dao.getExternalEntityArtifact(
                            uuid, externalKeyDefinition.getServerArtifactUuid(), Collections.<String>emptyList());
                    EntityPersister.setVirtualProperties(ea, externalKeyDefinition,
                            externalKey, fa.getVirtualProperties());
                    repositoryUpdater.updateArtifact(ea);
                    faPersistResult.setPersistedArtifact(artifact);
                    faPersistResult.setStatus(FaPersistResult.PersistStatus.UPDATED);
                    faPersistResult.setPersistingInfoMsg(new DiscoveryL10n(
                            "artifact-updated"));
                    // Re-publishing runs after the artifact update is saved. Errors in it are
                    // logged rather than thrown, so the update is still reported as successful
                    // below.
                    rePublishWsdl(fa, artifact, publishLocation, endpointEnvironment, repositoryUpdater,
                            servicePublisher, publisher, faPersistResult);
                    // Fired only after every step above has completed without a
                    // DiscoveryException.
                    SynchronizationEvent.fireArtifactUpdated(uuid.toString());
                } catch (DiscoveryException e) {
                    SynchronizationEvent.fireArtifactUpdateFailed(uuid == null ? null
                            : uuid.toString(), e);
                    throw e;
                }
            }
        }

        // Notifications need both a context and a persisted artifact; for example, a skipped
        // auxiliary artifact reports nothing.
        if (discoveryProcessContext != null && faPersistResult.isAlreadyPersisted()) {
            // An error message is set only by informAboutStoppedPublishing. The artifact still
            // exists, usually created as a plain artifact, but it is reported as PUBLISH_FAILED
            // with that message.
            if (faPersistResult.getPersistingErrorMsg() != null) {
                discoveryProcessContext.fireArtifactProcessed(faPersistResult
                        .getPersistedArtifact(),
                        DiscoveryPersistingStatus.PUBLISH_FAILED, true, faPersistResult
                                .getPersistingErrorMsg());
            } else {
                // The conflict is recomputed from the result flags, so an artifact created despite
                // several matches is reported as MATCHING_CONFLICT.
                if (calculateMatchingStatus(faPersistResult) == MatchingStatus.MATCHING_CONFLICT) {
                    discoveryProcessContext.fireArtifactProcessed(faPersistResult
                            .getPersistedArtifact(),
                            DiscoveryPersistingStatus.MATCHING_CONFLICT, true, null);
                } else {
                    discoveryProcessContext.fireArtifactProcessed(faPersistResult
                            .getPersistedArtifact(), DiscoveryPersistingStatus.OK, true, faPersistResult
                            .getPersistingInfoMsg());
                }
            }
            // The extra published artifacts are always reported OK, with the flag false, unlike
            // the main artifact's true.
            discoveryProcessContext.fireArtifactsProcessed(faPersistResult
                    .getAdditionalArtifacts(), DiscoveryPersistingStatus.OK, false);
        }

        return faPersistResult;
    }


    /**
     * Precedence is conflict first, then automatic merge, then created as new.
     */
    private static MatchingStatus calculateMatchingStatus(
            FaPersistResult faPersistResult) {
        return faPersistResult.isMatchingConflictOccured() ? MatchingStatus.MATCHING_CONFLICT
                : faPersistResult.wasArtifactMerged() ? MatchingStatus.AUTOMATICALLY_MERGED
                        : MatchingStatus.CREATED_AS_NEW;
    }


    /**
     * @param artifacts
     *            artifacts to take the UUIDs from
     * @return UUID list
     */
    private static List<Uuid> getUuidList(List<ArtifactBase> artifacts) {
        // Pre-sized to the input; the caller appends one more UUID afterwards.
        List<Uuid> uuidList = new ArrayList<Uuid>(artifacts.size());
        for (ArtifactBase a : artifacts) {
            uuidList.add(a.get_uuid());
        }
        return uuidList;
    }


    /**
     * Creates new or matches to existing artifact .
     * 
     * @param fa
     *            filled artifact
     * @return result structure
     */
    private FaPersistResult createAndPublishArtifact(EntityPersister entityPersister,
            FilledArtifact fa, ExternalKeyDefinition externalKeyDefinition,
            String publishLocation, Category serverEnvironment,
            RepositoryUpdater repositoryUpdater, WsdlPublishing servicePublisher) throws DiscoveryException {
        // A fresh result that the match, publish and create steps fill in turn. Each later step
        // runs only if the earlier ones left nothing persisted.
        FaPersistResult faPersistResult = new FaPersistResult();
        tryToMatchFilledArtifact(faPersistResult, fa, externalKeyDefinition,
                entityPersister, repositoryUpdater);
        // A single match was merged, so no WSDL is published and no new artifact is created.
        if (faPersistResult.isAlreadyPersisted()) {
            return faPersistResult;
        }
        // A matching conflict persists nothing, so conflicting artifacts also reach WSDL
        // publishing and plain creation.
        tryToPublishFilledArtifact(faPersistResult, fa, publishLocation,
                servicePublisher, externalKeyDefinition, repositoryUpdater, entityPersister, serverEnvironment);
        // WSDL publishing produced the artifact, either a new one or a merged existing service.
        if (faPersistResult.isAlreadyPersisted()) {
            return faPersistResult;
        }

        // Fallback: a blank artifact of the filled type receives the discovered properties and is
        // marked DISCOVERED.
        ArtifactBase artifact = artifactFactory.newArtifact(fa.getArtifactType());
        ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(fa
                .getArtifactType());
        EntityPersister.setArtifactProperties(artifact, ad, fa.getProperties());
        // Only takes effect for endpoint artifacts and a non-null environment.
        setEndpointEnvironment(artifact, serverEnvironment);
        entityPersister.setDiscoveryStatus(artifact, DiscoveryStatus.DISCOVERED, false);
        // The artifact returned by the updater replaces the local one, and that returned instance
        // is what the result carries.
        artifact = repositoryUpdater.createArtifactWithoutLifecycle(artifact, manageGovernanceApi);
        faPersistResult.setPersistedArtifact(artifact);
        faPersistResult.setStatus(FaPersistResult.PersistStatus.CREATED);
        return faPersistResult;
    }


    /**
     * Try to match of filled artifact and store info of matching into input
     * persisting result structure.
     * 
     * @param faPersistResult
     * @param fa
     * @throws DiscoveryException
     */
    private void tryToMatchFilledArtifact(FaPersistResult faPersistResult,
            FilledArtifact fa, ExternalKeyDefinition ekd,
            EntityPersister entityPersister, RepositoryUpdater repositoryUpdater) throws DiscoveryException {
        // The size of this list alone decides between conflict, merge and no match.
        List<ArtifactBase> artifactMatches = entityMatcherApi.findMatches(fa, ekd);
        int countOfMatchesFound = artifactMatches.size();
        // Several matches: only the conflict flag is set and nothing is persisted, so the caller
        // goes on to publish or create.
        if (countOfMatchesFound > 1) {
            faPersistResult.setMatchingConflictOccured();
        } else if (countOfMatchesFound == 1) {
            ArtifactBase artifact = artifactMatches.get(0);
            // The match is reloaded with all properties before it is modified. If the reload
            // returns null, the result stays empty and the caller creates a new artifact.
            artifact = dao.reloadArtifactWithAllProperties(artifact);
            if (artifact != null) {
                ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(fa
                        .getArtifactType());
                EntityPersister.setArtifactProperties(artifact, ad, fa
                        .getProperties());
                // A merged artifact is marked GOVERNED, while artifacts created from scratch are
                // marked DISCOVERED.
                entityPersister.setDiscoveryStatus(artifact,
                        DiscoveryStatus.GOVERNED, false);
                repositoryUpdater.updateArtifactWithoutLifecycle(artifact, manageGovernanceApi);
                faPersistResult.setPersistedArtifact(artifact);
                faPersistResult.setStatus(FaPersistResult.PersistStatus.MERGED);
                faPersistResult.setPersistingInfoMsg(new DiscoveryL10n(
                        "artifact-merged"));
            }
        }
    }


    /**
     * Try to publish the WSDL of a filled web service artifact and store info
     * of publishing into input persisting result structure.
     * 
     * @param faPersistResult
     * @param fa
     * @throws DiscoveryException
     */
    private void tryToPublishFilledArtifact(FaPersistResult faPersistResult,
            FilledArtifact fa, String publishLocation,
            WsdlPublishing servicePublisher, ExternalKeyDefinition externalKeyDefinition,
            RepositoryUpdater repositoryUpdater, EntityPersister entityPersister,
            Category serverEnvironment) throws DiscoveryException {
        // Set only in the OK branch below. It is cleared again whenever publishing stops, and a
        // null value at the end leaves the result without a persisted artifact.
        ArtifactBase artifact = null;
        PublisherResult publisherResult = null;
        boolean artifactMerged = false;
        // Becomes true once a WSDL URL is found and is reset on every stop condition. It gates the
        // save and the collection of extra artifacts.
        boolean continuePublish = false;

        // Only web service artifacts carry a WSDL to publish; all other types fall straight
        // through.
        if (fa.getArtifactType().equals(DiscoveryConstants.Sdm.WEB_SERVICE_ARTIFACT)) {
            // Null when no parsable WSDL URL is among the virtual properties; the method then
            // leaves the result untouched.
            URL wsdlURL = getWsdlUrlToPublish(fa);
            if (wsdlURL != null ) {
                continuePublish = true;
                try {
                    QName serviceQName = getServiceQName(fa);
                    // The repository location under the publish location where the WSDL is stored;
                    // it is also used to check whether the WSDL already exists.
                    String location = InDiscoveryDao.getLocationOfResource(
                            publishLocation, wsdlURL);
                    WsdlOptions wsdlOptions = wsdlOptionsFactory
                            .getDefaultWsdlOptions();
                    // IMPLEMENTATIONS decomposition makes the publisher produce records for the
                    // services and endpoints in the WSDL, which interpretPublisherResult then
                    // searches.
                    wsdlOptions
                            .setDecomposition(WsdlOptions.DecompositionType.IMPLEMENTATIONS);
                    servicePublisher.getPublisher().setOptions(
                            wsdlOptionsFactory.toOptions(wsdlOptions));
                    servicePublisher.getPublisher().setRootDir(ServletUtil.getTempDir(null));

                    // With no mapped service QName a null list is passed. interpretPublisherResult
                    // then never finds a matching service, because comparing a QName with null is
                    // never equal, so the outcome is NOT_IN_WSDL or NOT_IN_WSDL_ERROR.
                    List<QName> listServiceQNames = (serviceQName != null) ? Collections
                            .singletonList(serviceQName)
                            : null;

                    // If an artifact is already stored at the location, its implementations are
                    // prepared from it. Otherwise the WSDL is prepared as new from its URL.
                    LocationEntry entry = locationService.getLocationEntry(
                            locationPathFactory.newLocationPath(location));
                    ArtifactBase wsdlArtifact = entry instanceof LocationArtifactEntry ? ((LocationArtifactEntry)entry).getArtifact() : null;

                    if (wsdlArtifact == null) {
                        PublisherInput publisherInput = new PublisherInput(
                                wsdlURL.toString(), location);
                        publisherInput.setIgnoreSynchronizationUpdate(true);
                        publisherResult = servicePublisher.prepareNewImpl(publisherInput,
                                listServiceQNames);
                    } else {
                        publisherResult = servicePublisher.prepareImpl(
                                wsdlArtifact.get_uuid(), listServiceQNames);
                    }

                    // Reduces the publisher records to one state plus the record that explains it.
                    PublishingResult pubRes = interpretPublisherResult(
                            publisherResult.list(), serviceQName);

                    // The three failure states each record an error message, fire a WSDL-failed
                    // event and stop publishing. OK can still stop when the service is already
                    // known for this server.
                    switch (pubRes.state) {
                        case NOT_IN_WSDL : {
                            informAboutStoppedPublishing(faPersistResult,
                                    new DiscoveryL10n(
                                            "entityPersister.warn.couldNotFoundInWsdl")
                                            .arg(wsdlURL).arg(serviceQName), null,
                                    wsdlURL, fa, externalKeyDefinition);
                            continuePublish = false;   
                            break;
                        }
                        case NOT_IN_WSDL_ERROR : {
                            PublishingException e = pubRes.record.getReason();
                            informAboutStoppedPublishing(
                                    faPersistResult,
                                    new DiscoveryL10n(
                                            "entityPersister.warn.couldNotFoundInWsdlError")
                                            .arg(wsdlURL).arg(serviceQName)
                                            .arg(
                                                    pubRes.record.getReason()
                                                            .getLocalizedMessage()),
                                    e, wsdlURL, fa, externalKeyDefinition);
                            continuePublish = false;   
                            break;
                        }
                        case INVALID : {
                            informAboutStoppedPublishing(faPersistResult,
                                    new DiscoveryL10n(
                                            "entityPersister.warn.couldNotPublishWsdlWithReason")
                                            .arg(wsdlURL).arg(
                                                    pubRes.record.getReason()
                                                            .getLocalizedMessage()),
                                    pubRes.record.getReason(), wsdlURL, fa, externalKeyDefinition);
                            continuePublish = false;                            
                            break;
                        }
                        case OK : {
                            artifact = pubRes.record.getArtifact();
                            // A record that is not NEW means the web service already exists in the
                            // repository. If the same server already has it as an external entity,
                            // publishing stops and the artifact is cleared, so the caller creates a
                            // plain artifact. Otherwise the existing one is merged and marked
                            // GOVERNED.
                            if( !ResourceStatus.NEW.equals(pubRes.record.getStatus())) {
                                /* check whether the service is already known for this server */
                                ExternalEntityArtifact eea = dao.getExternalEntityArtifact(artifact.get_uuid(),
                                        externalKeyDefinition.getServerArtifactUuid(), Collections.<String>emptyList());
                                // Publishing stops without an exception, and with the artifact
                                // cleared the caller falls back to creating a plain artifact.
                                if( eea != null ) {
                                    informAboutStoppedPublishing(faPersistResult,
                                        new DiscoveryL10n(
                                                "entityPersister.warn.ServiceAlreadyExists")
                                                .arg(wsdlURL).arg(serviceQName),
                                                null, wsdlURL, fa, externalKeyDefinition);
                                    artifact = null;
                                    continuePublish = false;
                                    break;
                                }
                                // Leads to GOVERNED status here and to MERGED status in the result
                                // below.
                                artifactMerged = true;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception during preparation, including runtime ones, stops publishing
                    // with a generic message. The artifact is cleared so the caller creates a
                    // plain one.
                    informAboutStoppedPublishing(faPersistResult,
                        new DiscoveryL10n(
                                "entityPersister.warn.couldNotPublishWsdl")
                                .arg(wsdlURL), e, wsdlURL, fa, externalKeyDefinition);
                    artifact = null; 
                    continuePublish = false;
                }
                // Reached only through the OK branch, whose record always carries a non-null
                // artifact, so dereferencing artifact here is valid.
                if( continuePublish ) {
                    repositoryUpdater.cacheAsCreated(artifact.get_uuid());
                    ArtifactDescriptor ad = artifactRegistry
                            .getArtifactDescriptor(fa.getArtifactType());
                    EntityPersister.setArtifactProperties(artifact, ad, fa
                            .getProperties());
                    // Applies the environment to every record whose primary record is the WSDL
                    // record, which covers the endpoint artifacts prepared from it.
                    setEndpointEnvironment(publisherResult, serverEnvironment);
                    entityPersister.setDiscoveryStatus(artifact,
                            artifactMerged ? DiscoveryStatus.GOVERNED
                                    : DiscoveryStatus.DISCOVERED, false);
                    try {
                        // Saves the whole prepared result, so the property, environment and status
                        // changes made on its artifacts above must already be in place.
                        servicePublisher.getPublisher().save(publisherResult);
                    } catch (Exception e) {
                        // A failed save clears the artifact, so no persisted artifact is set and
                        // the caller creates a plain one.
                        informAboutStoppedPublishing(faPersistResult,
                                new DiscoveryL10n("entityPersister.warn.publishingError"), e,
                                wsdlURL, fa, externalKeyDefinition);
                        artifact = null;
                        continuePublish = false;
                    }
                }
            }
        }
        // For a newly published service only the artifact is set; the MERGED status and message
        // are added only for an existing service.
        if (artifact != null) {
            faPersistResult.setPersistedArtifact(artifact);
            if (artifactMerged) {
                faPersistResult.setStatus(FaPersistResult.PersistStatus.MERGED);
                faPersistResult.setPersistingInfoMsg(new DiscoveryL10n(
                        "artifact-merged"));
            }
        } 
        // Extra artifacts are collected only after a successful save.
        if( continuePublish && publisherResult != null) {
            collectPublishedArtifacts(faPersistResult, publisherResult);
        }
    }


    /**
     * Adds to the result every NEW record artifact other than the persisted one. These become the
     * extra artifacts that persistArtifact restricts and reports.
     */
    private void collectPublishedArtifacts(FaPersistResult faPersistResult,
            PublisherResult publisherResult) {
        ArtifactBase artifact = faPersistResult.getPersistedArtifact();

        // Without a persisted artifact there is nothing to compare against, so nothing is
        // collected.
        if ( artifact == null) {
            return;
        }
        List<? extends PublisherRecord> records = publisherResult.list();
        if( records != null ) {
            for( PublisherRecord record : records ) {
                ArtifactBase art = record.getArtifact();
                // For example, records for a NEW WSDL, the persisted service and a NEW endpoint
                // add the WSDL and the endpoint. Records that are not NEW and records without an
                // artifact are skipped.
                if (art != null && record.getStatus().equals(ResourceStatus.NEW)
                        && !artifact.get_uuid().equals(art.get_uuid())) {
                    faPersistResult.addAdditionalArtifact(art);
                }
            }
        }
    }


    /**
     * Requires a non-empty list, because the first record is read as the WSDL record.
     */
    private PublishingResult interpretPublisherResult(
            List<? extends PublisherRecord> publisherRecordsList, QName publishedService) {
        PublisherRecord invalidPr = null;
        // A single record with no artifact and INVALID status means the whole WSDL could not be
        // read.
        if (publisherRecordsList.size() == 1) // Malformed/empty WSDL
        {
            PublisherRecord pr = publisherRecordsList.get(0);
            if (pr.getArtifact() == null && pr.getStatus() == ResourceStatus.INVALID) {
                return new PublishingResult(PublishingState.INVALID, pr);
            }
        }
        // Only service records whose primary record is this exact first record object (reference
        // comparison) are considered; services under other primary records are ignored.
        PublisherRecord wsdlRecord = publisherRecordsList.get(0);
        for (PublisherRecord pr : publisherRecordsList) {
            ArtifactBase ab = pr.getArtifact();
            if (ab != null && DiscoveryConstants.Sdm.WEB_SERVICE_ARTIFACT.equals(ab.get_artifactSdmName())
                    && pr.getPrimaryRecord()==wsdlRecord ) {
                WebServiceArtifact ws = (WebServiceArtifact) ab;
                String serviceName = ws.getServiceName();
                String serviceNamespace = ws.getServiceNamespace();
                QName serviceQName = new QName(serviceNamespace, serviceName);
                // Equality compares namespace and local part. The first service matching the
                // requested QName decides between OK and INVALID.
                if( serviceQName.equals(publishedService)) {
                    if( pr.getStatus() != ResourceStatus.INVALID) {
                        return new PublishingResult(PublishingState.OK, pr);
                    } else {
                        return new PublishingResult(PublishingState.INVALID, pr);
                    }
                }
            }
            // Remembers the first INVALID record that carries a reason, so a missing service can
            // be explained by that error.
            if (invalidPr == null && pr.getStatus() == ResourceStatus.INVALID && pr.getReason() != null) {
                invalidPr = pr;
            }
        }
        if (invalidPr != null) {
            return new PublishingResult(PublishingState.NOT_IN_WSDL_ERROR, invalidPr);
        }
        // No service matched and no record explained why; this shared constant carries no record.
        return PUBLISHING_RESULT_NOT_IN_WSDL;
    }

    /**
     * The record is null only in the shared NOT_IN_WSDL result; the switch in
     * tryToPublishFilledArtifact reads it only in the other states.
     */
    private static class PublishingResult {
        public PublishingState state;
        public PublisherRecord record;
        
        public PublishingResult(PublishingState state, PublisherRecord record) {
            this.state = state;
            this.record = record;
        }
    }
    
    /**
     * One shared instance suffices because this state has no record attached.
     */
    private static final PublishingResult PUBLISHING_RESULT_NOT_IN_WSDL = new PublishingResult(PublishingState.NOT_IN_WSDL, null);
    
    /**
     * The four outcomes of interpretPublisherResult; all except OK stop publishing.
     */
    private enum PublishingState {
        /** Service not found in WSDL; no other clue - this is unspecified error */
        NOT_IN_WSDL,
        /** Service not found in WSDL, one part of WSDL has error, we tell this to user */
        NOT_IN_WSDL_ERROR,
        /** WSDL was invalid, whole WSDL has error, we tell this to user */
        INVALID,
        /** Everything is good */
        OK;
    }
    
    
    /**
     * Setting the error message is what makes persistArtifact report PUBLISH_FAILED, and a later
     * call replaces an earlier message. The warning is logged with the stack trace when an
     * exception is given.
     */
    private void informAboutStoppedPublishing(FaPersistResult faPersistResult, 
            L10n errMsg, Exception e, URL wsdlURL, FilledArtifact fa, ExternalKeyDefinition externalKeyDefinition) {
        faPersistResult.setPersistingErrorMsg(errMsg);
        if (e != null) {
            log.warn(errMsg.getString(), e);
        } else {
            log.warn(errMsg.getString());
        }
        // fire notification
        DiscoveryEvent.fireArtifactDiscoveryWsdlFailed(externalKeyDefinition.getServerArtifactUuid()
                .toString(), fa.getExternalKey().toString(), wsdlURL.toString(), e);
    }


    /**
     * A null environment does nothing. Otherwise the first record is taken as the WSDL record, and
     * every artifact prepared under it gets the environment.
     */
    private void setEndpointEnvironment(PublisherResult publisherResult,
            Category endpointEnvironment) {
        if (endpointEnvironment != null) {
            List<? extends PublisherRecord> prList = publisherResult.list();
            PublisherRecord wsdlRecord = prList.get(0);
            for (PublisherRecord pr : prList) {
                if (pr.getPrimaryRecord() == wsdlRecord) {
                    ArtifactBase ab = pr.getArtifact();
                    setEndpointEnvironment(ab, endpointEnvironment);
                }
            }
        }
    }


    /**
     * Non-endpoint artifacts and a null environment are ignored silently.
     */
    private void setEndpointEnvironment(ArtifactBase artifact, Category endpointEnvironment) {
        if (endpointEnvironment != null && artifact instanceof EndpointArtifact) {
            EndpointArtifact endpoint = (EndpointArtifact) artifact;
            endpoint.setEnvironment(endpointEnvironment);
        }
    }
    

    /**
     * Re-publishes WSDL based on filled artifact known as WS
     */
    private void rePublishWsdl(FilledArtifact fa, ArtifactBase artifact, String publishLocation,
            Category serverEnvironment, RepositoryUpdater repositoryUpdater, WsdlPublishing servicePublisher,
            Publisher publisher, FaPersistResult faPersistResult) {
        // Only web service artifacts are re-published; for any other type this method does
        // nothing.
        if (artifact instanceof WebServiceArtifact) {
            WebServiceArtifact webserviceArtifact = (WebServiceArtifact) artifact;
            QName newQName = getServiceQName(fa);
            // Without a mapped service name nothing changes, not even the stored service name.
            if (newQName == null)
                return;
            String namespace = webserviceArtifact.getServiceNamespace();
            String name = webserviceArtifact.getServiceName();
            QName oldQName = null;
            // The old QName exists only when a service name is stored; its namespace may be null.
            if (name != null) {
                oldQName = new QName(namespace, name);
            }
            // we set new service name and namespace, even it is not
            // re-published.
            if (oldQName == null || !newQName.equals(oldQName)) {
                webserviceArtifact.setServiceName(newQName.getLocalPart());
                webserviceArtifact.setServiceNamespace(newQName.getNamespaceURI());
                // The web service is saved here only when its service QName actually changed.
                repositoryUpdater.updateArtifactWithoutLifecycle(artifact, manageGovernanceApi);
            }
            // A missing WSDL URL stops here, after the name update.
            URL wsdlUrl = getWsdlUrlToPublish(fa);
            if (wsdlUrl == null) {
                return;
            }
            String newWsdlURL = wsdlUrl.toString();
            String oldWsdlURL = null;
            List<DocumentRelationship> definitions = webserviceArtifact.getDefinitionGroup();
            WsdlArtifact wsdlArtifact=null;
            DocumentRelationship relationToWsdl = null;
            // Only the first definition-group relation is treated as the link to the WSDL; its
            // origin URL is the old WSDL URL.
            if (definitions != null && definitions.size()>0) {
                relationToWsdl = definitions.get(0);
                if (relationToWsdl != null && relationToWsdl.getTargetId() != null) {
                    // Only the origin URL property is loaded, as it is the only one read here.
                    wsdlArtifact = (WsdlArtifact) repositoryService
                            .getArtifact(relationToWsdl.getTargetId(), new ArtifactPartSelector(new String[] {DiscoveryConstants.Sdm.P_ORIGIN_URL}));
                    if (wsdlArtifact != null) {
                        NameUrlPair nup = wsdlArtifact.getOriginUrl();
                        if (nup != null) {
                            oldWsdlURL = nup.getUrl();
                        }
                    }
                }
            }
            // Branch choice: a stored URL equal to the new one re-prepares the existing WSDL for
            // the new QName. A different URL, or no stored URL at all, takes the second branch,
            // since the non-null new URL never equals null.
            if (oldWsdlURL != null && oldWsdlURL.equals(newWsdlURL)) {
                /*
                 * same WSDL location, only the service may have changed;
                 * re-publish the implementation through WsdlPublishing.
                 */
                try {
                    servicePublisher.getPublisher().setRootDir(ServletUtil.getTempDir(null));
                    PublisherResult publisherResult = servicePublisher.prepareImpl(wsdlArtifact.get_uuid(),
                            Collections.singletonList(newQName));
                    setEndpointEnvironment(publisherResult, serverEnvironment);
                    servicePublisher.getPublisher().save(publisherResult);
                    collectPublishedArtifacts(faPersistResult, publisherResult);
                    SynchronizationEvent.fireArtifactUpdated(wsdlArtifact.get_uuid().toString());
                } catch (Exception e) {
                    // Failures are logged and an update-failed event is fired, but nothing is
                    // rethrown, so the surrounding persist continues.
                    log.warn(
                            new DiscoveryL10n("entityPersister.warn.couldNotPublishWsdl")
                                    .arg(newWsdlURL).getString(), e);
                    SynchronizationEvent.fireArtifactUpdateFailed(wsdlArtifact.get_uuid()
                            .toString(), e);
                }
            } else if (!newWsdlURL.equals(oldWsdlURL)) {
                /* simply re-publish based on new wsdl location */
                try {
                    // The old WSDL relation is removed and saved first, so the service stops
                    // pointing to the old WSDL before the new one is published.
                    if (relationToWsdl != null) {
                        definitions.remove(0);
                        webserviceArtifact.setDefinitionGroup(definitions);
                        repositoryUpdater.updateArtifactWithoutLifecycle(webserviceArtifact, manageGovernanceApi);
                    }
                    // The plain publisher, with NONE decomposition, stores the WSDL document
                    // itself. The service publisher then decomposes the implementation for the new
                    // QName from the stored WSDL.
                    publisher.setRootDir(ServletUtil.getTempDir(null));
                    String location = InDiscoveryDao.getLocationOfResource(
                            publishLocation, newWsdlURL);
                    PublisherInput publisherInput = new PublisherInput(newWsdlURL, location);
                    WsdlOptions wsdlOptions = wsdlOptionsFactory.getDefaultWsdlOptions();
                    wsdlOptions.setDecomposition(WsdlOptions.DecompositionType.NONE);
                    publisher.setOptions(wsdlOptionsFactory.toOptions(wsdlOptions));
                    publisherInput.setIgnoreSynchronizationUpdate(true);
                    PublisherResult publisherResult = publisher.prepare(publisherInput);
                    publisher.save(publisherResult);
                    
                    collectPublishedArtifacts(faPersistResult, publisherResult);
                    
                    // Finds the newly stored WSDL artifact by its type name and by exact string
                    // equality of its URL.
                    Uuid wsdlArtifactUuid = getWsdlArtifactUuid(publisherResult,newWsdlURL);
                    if (wsdlArtifactUuid != null) {
                        relationToWsdl = new DocumentRelationship(wsdlArtifactUuid);
                        definitions = webserviceArtifact.getDefinitionGroup();
                        // Inserted at index 0 so that the next re-publish reads it as the WSDL
                        // relation.
                        definitions.add(0, relationToWsdl);
                        repositoryUpdater.updateArtifactWithoutLifecycle(webserviceArtifact, manageGovernanceApi);
                        wsdlOptions = wsdlOptionsFactory.getDefaultWsdlOptions();
                        wsdlOptions.setDecomposition(WsdlOptions.DecompositionType.IMPLEMENTATIONS);
                        servicePublisher.getPublisher().setOptions(
                                wsdlOptionsFactory.toOptions(wsdlOptions));
                        PublisherResult servicePublisherResult = servicePublisher.prepareImpl(wsdlArtifactUuid,
                                Collections.singletonList(newQName));
                        // The environment is applied only when the service had no previous WSDL
                        // URL.
                        if (oldWsdlURL == null) {
                            setEndpointEnvironment(servicePublisherResult, serverEnvironment);
                        }
                        servicePublisher.getPublisher().save(servicePublisherResult);
                        collectPublishedArtifacts(faPersistResult, servicePublisherResult);
                        SynchronizationEvent.fireArtifactUpdated(wsdlArtifactUuid
                                .toString());
                    } else {
                        // The WSDL artifact was not found. This is only logged, and the old
                        // relation removed above stays removed.
                        log.warn(new DiscoveryL10n(
                                "entityPersister.warn.couldNotPublishWsdl").arg(
                                newWsdlURL).getString());
                    }
                } catch (Exception e) {
                    log.warn(
                            new DiscoveryL10n("entityPersister.warn.couldNotPublishWsdl")
                                    .arg(newWsdlURL).getString(), e);
                    // Reports the failure against the web service's UUID, unlike the success
                    // event, which uses the WSDL artifact's UUID.
                    SynchronizationEvent.fireArtifactUpdateFailed(artifact.get_uuid().toString(), e);
                }
            }
        }
    }


    /**
     * Returns the UUID of the first record whose artifact is a wsdlArtifact and whose URL equals
     * the given string exactly; null when no record qualifies.
     */
    private Uuid getWsdlArtifactUuid(PublisherResult publisherResult,String wsdlUrl) {
        List<? extends PublisherRecord> publisherRecords = publisherResult.list();
        for (PublisherRecord publisherRecord : publisherRecords) {
            ArtifactBase artifact = publisherRecord.getArtifact();
            if (artifact != null && "wsdlArtifact".equals(artifact.get_artifactSdmName())) {
                String url = publisherRecord.getUrl();
                if (wsdlUrl.equals(url)) {
                    return artifact.get_uuid();
                }
            }
        }
        return null;
    }
    

    /**
     * Scans the virtual properties for the service WSDL URL property and returns the first value
     * that parses as a URL. Malformed values are logged and skipped, and a warning plus null
     * follows if none parses.
     */
    private URL getWsdlUrlToPublish(FilledArtifact fa) {
        Set<FilledSingleProperty> virtualProperties =fa.getVirtualProperties();
        for (FilledSingleProperty p : virtualProperties) {
            if (DiscoveryConstants.IntegrationProperties.SERVICE_WSDL_URL.equals(p.getPropertyName())) {
                String wsdlUrl = (String) p.getValue();
                try {
                    URL url = new URL(wsdlUrl);
                    if (log.isDebugEnabled()) {
                        log.debug("WSDL to publish: " + wsdlUrl);
                    }
                    return url;
                } catch (MalformedURLException e) {
                    log.warn(new DiscoveryL10n(
                            "entityPersister.warn.invalidWsdlUrl").arg(wsdlUrl));
                }
            }
        }
        log.warn(new DiscoveryL10n("entityPersister.warn.couldNotFindValidWsdl").arg(fa.getExternalKey().getEntityName()));
        return null;
    }


    /**
     * Reads the service name and namespace from TEXT properties only, and a later occurrence
     * overwrites an earlier one. A QName is built only when a name was found; the namespace may
     * remain null.
     */
    private QName getServiceQName(FilledArtifact fa) {
        String localPart = null;
        String namespace = null;
        Set<FilledProperty> properties = fa.getProperties();
        for (FilledProperty p : properties) {
            if (DiscoveryConstants.Sdm.P_SERVICE_NAMESPACE.equals(p.getPropertyName())) {
                if (p.getPropertyType() == PropertyType.TEXT) {
                    namespace = (String) ((FilledSingleProperty) p).getValue();
                }
            } else if (DiscoveryConstants.Sdm.P_SERVICE_NAME.equals(p.getPropertyName())) {
                if (p.getPropertyType() == PropertyType.TEXT) {
                    localPart = (String) ((FilledSingleProperty) p).getValue();
                }
            }
        }
        if (localPart != null) {
            return new QName(namespace, localPart);
        }
        log.warn(new DiscoveryL10n(
                "entityPersister.warn.serviceQNameNotMapped").arg(fa.getExternalKey().getEntityName()));
        return null;
    }
    
    /**
     * Fetched through the Spring bean helper, and its inner publisher is given the target domain
     * as creation domain.
     */
    private static WsdlPublishing createServicePublisher(String targetDomainId) {
        WsdlPublishing servicePublisher = BeanFactoryHelper
        .getBean(WsdlPublishing.class);
        servicePublisher.getPublisher().setCreationDomain(targetDomainId);
        return servicePublisher;
    }
    
    /**
     * Fetched through the Spring bean helper and given the target domain as creation domain;
     * rePublishWsdl sets its options and root directory before each use.
     */
    private static Publisher createPublisher(String targetDomainId) {
        Publisher publisher = BeanFactoryHelper
                .getBean(Publisher.class);
        publisher.setCreationDomain(targetDomainId);
        return publisher;
    }
}
