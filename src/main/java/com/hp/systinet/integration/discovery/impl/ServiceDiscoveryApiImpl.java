/*
 * Imports artifacts from an external server into the repository, matches and merges discovered
 * artifacts with existing ones, sets their discovery status, and works out and performs
 * synchronization. Each API method first checks an integration role. The server-based methods then
 * take the server artifact's SDM type to pick an EntityImporter, which supplies the mapping
 * configuration property, the external key definition and the required server properties. Imported
 * data comes back as FilledArtifacts, and an EntityPersister built for that call from the same
 * injected collaborators writes them to the repository. Discovery orders the filled artifacts
 * outward from the root types before persisting. Synchronization instead walks one artifact's
 * aggregation tree and re-imports each imported member by its external key.
 */
package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.command.GetCommand;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.DiscoveryProcessContext;
import com.hp.systinet.integration.discovery.DiscoveryProcessStatus;
import com.hp.systinet.integration.discovery.DiscoveryStatus;
import com.hp.systinet.integration.discovery.EntityMapperApi;
import com.hp.systinet.integration.discovery.EntityMatcherApi;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.MatchingResult;
import com.hp.systinet.integration.discovery.MissingEntityDiscoveryException;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.integration.discovery.importer.EntityImporter;
import com.hp.systinet.integration.discovery.importer.EntityImporterLocator;
import com.hp.systinet.integration.discovery.mapping.MappingConfiguration;
import com.hp.systinet.integration.discovery.persistence.Ek2UuidCache;
import com.hp.systinet.integration.discovery.persistence.EntityPersister;
import com.hp.systinet.integration.discovery.persistence.EntityPersisterTransactionHelper;
import com.hp.systinet.integration.discovery.persistence.FilledArtifactCache;
import com.hp.systinet.integration.discovery.persistence.InDiscoveryDao;
import com.hp.systinet.integration.discovery.synchronization.AggregationHelper;
import com.hp.systinet.integration.discovery.synchronization.SynchronizationStatus;
import com.hp.systinet.integration.roles.IntegrationRoles;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.platform.lifecycle.governance.ManageGovernanceApi;
import com.hp.systinet.platform.lifecycle.process.ManageProcessApi;
import com.hp.systinet.platform.lifecycle.process.ProcessApi;
import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.ImplementationArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.systinet.xml.XMLException;
import org.xml.sax.SAXException;

/**
 * A default implementation of {@link ServiceDiscoveryApi} interface.
 */
public class ServiceDiscoveryApiImpl implements ServiceDiscoveryApi {

    private static final Log log = LogFactory.getLog(ServiceDiscoveryApiImpl.class);

    /**
     * Collaborators come in through Spring field injection; every EntityPersister created in this
     * class is built from dao, artifactFactory, artifactRegistry, repositoryService,
     * entityPersisterTransactionHelper and manageGovernanceApi.
     */
    @Autowired
    private EntityMapperApi entityMapperApi = null;

    @Autowired
    private EntityMatcherApi entityMatcherApi = null;

    @Autowired
    private InDiscoveryDao dao;

    @Autowired
    private AggregationHelper aggregationHelper;

    @Autowired
    private ProcessApi processApi;

    @Autowired
    private GovernanceApi governanceApi;

    @Autowired
    private ManageProcessApi manageProcessApi;

    @Autowired
    private ManageGovernanceApi manageGovernanceApi;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private IdentifierResolver identifierResolver;

    @Autowired
    private ArtifactFactory artifactFactory;

    @Autowired
    private ArtifactRegistry artifactRegistry;

    @Autowired
    private EntityPersisterTransactionHelper entityPersisterTransactionHelper;

    @Autowired
    private EntityImporterLocator entityImporterLocator;

    @Autowired
    private ScopeFactory scopeFactory;

    @Autowired
    private ConfigurationFacade configurationFacade;

    private com.hp.systinet.security.SecurityManager securityManager;

    public ServiceDiscoveryApiImpl() {
    }

    /**
     * Replaces the injected locator; every method here that needs an importer obtains it from this
     * locator by the server artifact's SDM type.
     */
    public void setEntityImporterLocator(EntityImporterLocator entityImporterLocator) {
        this.entityImporterLocator = entityImporterLocator;
    }

    /**
     * Imports every artifact of the given root types from the server and persists them, returning
     * what the persister reports. The mapping configuration, external key definition, existing
     * keys and server properties must all be resolved before the importer runs, because
     * importArtifacts takes each of them as input.
     */
    public Collection<ArtifactBase> discoverArtifacts(Uuid serverArtifactUuid,
                                                      String[] rootArtifactTypes,
                                                      DiscoveryProcessContext discoveryProcessContext) throws DiscoveryException {

        // The role check comes before argument validation, so a caller without the privilege gets
        // the security failure even when passing nulls.
        IntegrationRoles.checkRole("PrivilegeRunServiceDiscovery");

        if (log.isDebugEnabled()) {
            log.debug("discoverArtifacts('" + serverArtifactUuid + "', " + rootArtifactTypes + ")");
        }

        if (serverArtifactUuid == null) {
            throw new IllegalArgumentException("serverArtifactUuid == null");
        }

        if (discoveryProcessContext == null) {
            throw new IllegalArgumentException("discoveryProcessContext == null");
        }

        // Only the environment property part is loaded; the cast assumes the server UUID names a
        // RegistryArtifact, and any other artifact type fails here with a ClassCastException.
        RegistryArtifact serverArtifact = (RegistryArtifact) repositoryService.getArtifact(serverArtifactUuid, new ArtifactPartSelector(DiscoveryConstants.Sdm.P_ENVIRONMENT));
        String serverArtifactType = serverArtifact.get_artifactSdmName();
        String serverArtifactPath = identifierResolver.getArtifactPath(serverArtifactUuid);
        Category serverEnvironment = (Category) serverArtifact.getProperty(DiscoveryConstants.Sdm.P_ENVIRONMENT);
        // The importer is chosen by the server's SDM type, so two servers of the same type share
        // importer logic but get separate external key definitions from their own UUIDs.
        EntityImporter ei = entityImporterLocator.getEntityImporterFor(serverArtifactType);
        String mappingConfigPath = ei.getMappingConfigurationProperty();

        // Without a configuration property name there is nothing to load a mapping from, so
        // discovery stops with a localized error that names the server type.
        if (mappingConfigPath == null) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.configPathNotSet").arg(serverArtifactType));
        }

        MappingConfiguration mappingConfig = getMappingConfiguration(mappingConfigPath, serverArtifactType, serverArtifactPath);
        ExternalKeyDefinition ekd = ei.getExternalKeyDefinition(serverArtifactUuid);
        // Keys of artifacts already imported under this key definition are handed to the importer
        // so it can tell new entities from ones seen before.
        Set<ExternalKey> existingKeys = dao.listExistingArtifacts(ekd);

        // The caller's type array is replaced by the DAO's resolution of it, and both
        // importArtifacts and orderFAs use only this resolved array.
        rootArtifactTypes = dao.resolveAbstractArtifactTypes(rootArtifactTypes);
        ServerPropertiesDefinition requiredServerProperties = ei.getRequiredServerProperties();
        Map<String, Object> serverProperties = dao.loadArtifactProperties(serverArtifact.get_uuid(),
                requiredServerProperties.getPropertyNames());

        // Progress is reported as OBTAINING_DATA with progress 0 before the remote import, which
        // may be the longest step.
        discoveryProcessContext.fireStatusChanged(DiscoveryProcessStatus.OBTAINING_DATA, 0);

        // A single Date is taken before importing and passed to persistAllArtifacts for the whole
        // run.
        Date importDate = new Date();
        Collection<FilledArtifact> filledArtifacts = ei.importArtifacts(serverProperties, mappingConfig, existingKeys, rootArtifactTypes);

        // Cancellation is checked only once, after the import; a cancel returns an empty list and
        // nothing is persisted.
        if (discoveryProcessContext.isCanceled()) {
            return new ArrayList<ArtifactBase>(0);
        }

        // An immutable empty set is passed as the imported-artifact set for a full discovery,
        // unlike synchronizeArtifact, which passes the set loaded from the DAO.
        Set<Uuid> importedArtifacts = Collections.emptySet();
        EntityPersister entityPersister = new EntityPersister(dao, artifactFactory, artifactRegistry,
                repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);

        FilledArtifactCache faCache = new FilledArtifactCache();
        // orderFAs also fills faCache with every filled artifact and its two-way relations, so the
        // cache must be passed to the persister together with the ordered list.
        List<FilledArtifact> orderedFAs = orderFAs(filledArtifacts, faCache, rootArtifactTypes);

        return entityPersister.persistAllArtifacts(ekd, orderedFAs, faCache,
                importDate, importedArtifacts,
                discoveryProcessContext, serverEnvironment);
    }


    /**
     * Value key over a mapping configuration path, server type and server path; two keys are equal
     * exactly when all three strings are equal, with null matching only null.
     */
    protected static class CacheKey {
        private String mappingConfigPath;
        private String serverArtifactType;
        private String serverArtifactPath;

        public CacheKey(String mappingConfigPath, String serverArtifactType,
                        String serverArtifactPath) {
            super();
            this.mappingConfigPath = mappingConfigPath;
            this.serverArtifactType = serverArtifactType;
            this.serverArtifactPath = serverArtifactPath;
        }

        /**
         * Standard 31-multiplier combination over the three fields, a null field adding 0; it
         * agrees with equals because both use the same fields.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result +
                    ((mappingConfigPath == null) ? 0 : mappingConfigPath.hashCode());
            result = prime * result +
                    ((serverArtifactPath == null) ? 0 : serverArtifactPath.hashCode());
            result = prime * result +
                    ((serverArtifactType == null) ? 0 : serverArtifactType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison, so an instance of a subclass never equals a plain CacheKey
            // even with identical fields.
            if (getClass() != obj.getClass())
                return false;
            CacheKey other = (CacheKey) obj;
            if (mappingConfigPath == null) {
                if (other.mappingConfigPath != null)
                    return false;
            } else if (!mappingConfigPath.equals(other.mappingConfigPath))
                return false;
            if (serverArtifactPath == null) {
                if (other.serverArtifactPath != null)
                    return false;
            } else if (!serverArtifactPath.equals(other.serverArtifactPath))
                return false;
            if (serverArtifactType == null) {
                if (other.serverArtifactType != null)
                    return false;
            } else if (!serverArtifactType.equals(other.serverArtifactType))
                return false;
            return true;
        }
    }

    /**
     * Orders the filled artifacts so root-type artifacts come first and each artifact is reached
     * from one already placed. The array fills from its last slot downward and is reversed at the
     * end, so the result reads in discovery order: roots, then their neighbours, then everything
     * unreachable.
     */
    private List<FilledArtifact> orderFAs(Collection<FilledArtifact> fas, FilledArtifactCache faCache, String[] rootArtifactTypes) {
        // The array has exactly one slot per filled artifact; each artifact is written once, which
        // the assert below checks by requiring queueTail to reach -1.
        FilledArtifact[] orderedFAs = new FilledArtifact[fas.size()];

        // An empty input returns an empty fixed-size list right away, because the index arithmetic
        // below starts at size - 1.
        if (orderedFAs.length == 0) {
            return Arrays.asList(orderedFAs);
        }

        Set<String> rootArtifacts = new HashSet<String>(Arrays.asList(rootArtifactTypes));
        // Both indices start at the last slot: queueHead is the next free slot to write, and
        // queueTail is the next placed artifact whose neighbours are still to be added. Slots
        // between them form the breadth-first queue, which grows toward index 0.
        int queueHead = fas.size() - 1;
        int queueTail = queueHead;
        // External keys already placed; this set prevents an artifact reached through several
        // relations from taking more than one slot.
        Set<ExternalKey> inQueueFAs = new HashSet<ExternalKey>();


        //Collect root artifacts in upper part of order
        for (FilledArtifact fa : fas) {
            // Relations are recorded in both directions so the walk below can reach an artifact
            // from either end of a relation; roots take the highest slots in iteration order.
            faCache.putFA(fa.getExternalKey(), fa);
            if (rootArtifacts.contains(fa.getArtifactType())) {
                orderedFAs[queueHead--] = fa;
                inQueueFAs.add(fa.getExternalKey());
            }
            Set<FilledRelation> relations = fa.getRelations();
            if (relations != null) {
                for (FilledRelation fr : relations) {
                    faCache.addRelatedFA(fa.getExternalKey(), fr.getTargetArtifactExternalKey());
                    faCache.addRelatedFA(fr.getTargetArtifactExternalKey(), fa.getExternalKey());
                }
            }
        }

        //Order rest of FAs
        while (queueTail > queueHead) {
            // Breadth-first step: take the oldest queued artifact and append each unplaced
            // neighbour. Example with A a root, B related to A, C related to B and D unrelated,
            // sized 4: A goes to slot 3, B to 2, C to 1, and the loop ends with both indices at 0.
            FilledArtifact fa = orderedFAs[queueTail--];

            Set<ExternalKey> related = faCache.getRelatedFAs(fa.getExternalKey());
            if (related != null) {
                for (ExternalKey targetKey : related) {
                    // Null target keys from relations are skipped, and already placed keys are not
                    // added again.
                    if (targetKey != null && !inQueueFAs.contains(targetKey)) {
                        // The neighbour is looked up by key in the cache filled above, with the
                        // original collection also handed to getFA.
                        orderedFAs[queueHead--] = faCache.getFA(targetKey, fas);
                        inQueueFAs.add(targetKey);
                    }
                }
            }
        }

        //Fill possibly unspecified rest of artifacts if not all root artifact types found
        if (queueTail > -1) {
            // When the walk ends, queueTail equals queueHead at the next free slot, and artifacts
            // not reachable from any root fill the rest downward in iteration order. In the
            // example, D lands in slot 0. With no roots at all, every artifact is placed here.
            for (FilledArtifact fa : fas) {
                if (!inQueueFAs.contains(fa.getExternalKey())) {
                    orderedFAs[queueTail--] = fa;
                }
            }
        }

        // Holds only if every artifact was placed exactly once; it is checked only when Java
        // assertions are enabled.
        assert queueTail == -1;
        // Arrays.asList is a view over the array, so reversing it reverses orderedFAs in place.
        // The example array [D, C, B, A] becomes [A, B, C, D], with roots first.
        Collections.reverse(Arrays.asList(orderedFAs));
        return Arrays.asList(orderedFAs);
    }

    /**
     * Loads and parses the mapping configuration stored under the given configuration property in
     * the current scope; the server type and path are passed on to the parser together with the
     * stream.
     */
    private MappingConfiguration getMappingConfiguration(String mappingConfigProperty,
                                                         String serverArtifactType, String serverArtifactPath)
            throws DiscoveryException {

        if (log.isDebugEnabled()) {
            log.debug("getMappingConfiguration("+mappingConfigProperty + "," +
                      serverArtifactType + "," + serverArtifactPath + ")");
        }

        // The property is read in the scope current for this thread of execution, so the same
        // property name may yield different configurations in different scopes.
        Scope current = scopeFactory.getCurrentScope();
        InputStream is = configurationFacade.getPropertyAsStream(new GetCommand(current, mappingConfigProperty));

        // A missing property yields a null stream, reported as a localized error that names the
        // property rather than failing inside the parser.
        if (is == null) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.configPropertyNotFound").arg(mappingConfigProperty));
        }

        // XML and SAX errors both map to the couldNotParseMC message and I/O errors to
        // couldNotLoadMC, each keeping the original exception as the cause.
        try {
            return entityMapperApi.loadMappingConfiguration(is, serverArtifactType, serverArtifactPath);
        } catch (XMLException e) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.couldNotParseMC").arg(mappingConfigProperty), e);
        } catch (SAXException e) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.couldNotParseMC").arg(mappingConfigProperty), e);
        } catch (IOException e) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.couldNotLoadMC").arg(mappingConfigProperty), e);
        }
    }

    /**
     * Inner class which represents matching result structure.
     *
     */
    private class MatchingResultImpl implements MatchingResult {

        private String artifactType = null;

        private Uuid artifactUuid = null;

        /**
         * Starts empty and is only appended to in the constructor, so it is never null.
         */
        private List<Uuid> matchingArtifactUuids = new ArrayList<Uuid>();

        /**
         * Copies just the UUIDs of the matching artifacts; a null or empty list leaves
         * matchingArtifactUuids empty.
         */
        public MatchingResultImpl(String artifactType, Uuid artifactUuid, List<ArtifactBase> matchingArtifacts) {
            this.artifactType = artifactType;
            this.artifactUuid = artifactUuid;
            if (matchingArtifacts != null && !matchingArtifacts.isEmpty()) {
                for (ArtifactBase matchingArtifact : matchingArtifacts) {
                    this.matchingArtifactUuids.add(matchingArtifact.get_uuid());
                }
            }
        }

        public String getArtifactType() {
            return artifactType;
        }

        public Uuid getArtifactUuid() {
            return artifactUuid;
        }

        /**
         * Returns the internal list itself, so callers that change it change this result.
         */
        public List<Uuid> getMatchingArtifactUuids() {
            return matchingArtifactUuids;
        }
    }

    /**
     * Builds a map from each candidate UUID to its matches under the server's external key
     * definition. UUIDs with no match are left out, so an empty input or no matches at all gives
     * an empty map.
     */
    public Map<Uuid, MatchingResult> matchArtifacts(Uuid serverArtifactUuid, Collection<Uuid> artifactUuids)
        throws DiscoveryException {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");
        if (log.isDebugEnabled()) {
            log.debug("matchArtifacts('" + serverArtifactUuid + "', uuids{" + artifactUuids.size() + "})");
        }

        ArtifactBase serverArtifact = repositoryService.getArtifact(serverArtifactUuid);
        String serverArtifactType = serverArtifact.get_artifactSdmName();
        EntityImporter ei = entityImporterLocator.getEntityImporterFor(serverArtifactType);
        ExternalKeyDefinition ekd = ei.getExternalKeyDefinition(serverArtifactUuid);

        Map<Uuid, MatchingResult> matches = new HashMap<Uuid, MatchingResult>();
        for (Uuid artifactUuid : artifactUuids) {
            // Matching uses the key definition of the given server, so the same artifact may match
            // differently against different servers.
            List<ArtifactBase> artifactMatches = entityMatcherApi.findMatches(artifactUuid, ekd);
            // The result's artifact type is taken from the first match only, so the ordering
            // returned by findMatches decides it.
            if (artifactMatches != null && !artifactMatches.isEmpty()) {
                matches.put(artifactUuid, new MatchingResultImpl(
                        artifactMatches.get(0).get_artifactSdmName(), artifactUuid, artifactMatches));
            }
        }

        return matches;
    }


    /**
     * @deprecated use {@link #mergeArtifactManually(Uuid, Uuid)} for manual merge
     * and {@link #setDiscoveryStatus(Collection, DiscoveryStatus)} for automatic one
     */
    @Deprecated
    public void resolveMatchingConflicts(Map<Uuid, Uuid> resolveMap, Long governanceProcessId, Category stageCategory,
                                         boolean approved)
            throws DiscoveryException {
        // Each map entry sends a discovered artifact (key) to a target (value). A null target or a
        // target equal to the key means the artifact is only governed; any other target means it
        // is merged into that target.
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");
        if (log.isDebugEnabled()) {
            log.debug("resolveMatchingConflicts()");
        }

        // A null or empty map does nothing, and no persister is created.
        if (resolveMap != null && !resolveMap.isEmpty()) {
            // we create entity persister to resolve matching conflicts
            EntityPersister entityPersister = new EntityPersister(dao, artifactFactory, artifactRegistry,
                    repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);

            // All keys are marked GOVERNED in one call before any merge, so the status is set on
            // the discovered UUIDs rather than on merge results.
            entityPersister.setDiscoveryStatus(resolveMap.keySet(), DiscoveryStatus.GOVERNED);

            Set<Uuid> implementationsUuids = new HashSet<Uuid>();
            List<ArtifactBase> resolvedImplementationsForAddingBS = new ArrayList<ArtifactBase>();

            Set<Uuid> uuidsForAclChange = new HashSet<Uuid>();

            for (Map.Entry<Uuid, Uuid> entry : resolveMap.entrySet()) {
                Uuid fromUuid = entry.getKey();
                Uuid toUuid = entry.getValue();
                ArtifactBase fromArtifact = repositoryService.getArtifact(fromUuid,
                        ArtifactPartSelector.ALL_PROPERTIES);
                ArtifactBase toArtifact;
                ArtifactBase governedArtifact;

                // Equal UUIDs are treated as govern-only, so an artifact is never merged into
                // itself.
                if (toUuid == null || fromUuid.equals(toUuid)) {
                    // just governing
                    governedArtifact = fromArtifact;

                } else { // merging and governing
                    // The governed artifact becomes whatever mergeArtifact returns, and that
                    // result's UUID is the one that later gets access rights.
                    toArtifact = repositoryService.getArtifact(toUuid, ArtifactPartSelector.ALL_PROPERTIES);
                    // merge artifacts
                    governedArtifact = entityPersister.mergeArtifact(fromArtifact, toArtifact);
                }

                // Implementations are collected so that a business service can be ensured for each
                // once the whole map has been processed.
                if (governedArtifact instanceof ImplementationArtifact) {
                    implementationsUuids.add(governedArtifact.get_uuid());
                    resolvedImplementationsForAddingBS.add(governedArtifact);

                } else if (governedArtifact instanceof BusinessServiceArtifact && toUuid == null) {
                    // Only business services with a null target get the governance process; an
                    // entry whose target equals its key takes the govern-only branch but skips
                    // this step.
                    Uuid bsUuid = governedArtifact.get_uuid();
                    applyGovernanceProcessAndStage(bsUuid, governanceProcessId, stageCategory, approved);

                    // reload BS artifact before the access change below
                    governedArtifact = repositoryService.getArtifact(bsUuid,
                            ArtifactPartSelector.ALL_PROPERTIES);
                }

                // collect all artifacts whose access rights should be set
                uuidsForAclChange.add(governedArtifact.get_uuid());
            }

            // add business service for every finished implementation
            for (ArtifactBase art : resolvedImplementationsForAddingBS) {
                // A non-null result means a business service was created here, and only that new
                // service gets the governance process and stage.
                BusinessServiceArtifact newBs = entityPersister.createBusinessServiceIfNotExists(art);
                if (newBs != null) {
                    applyGovernanceProcessAndStage(newBs.get_uuid(), governanceProcessId, stageCategory, approved);
                }
            }

            // Access rights are then set in one call for every governed artifact plus all
            // collected implementations; the set collapses duplicates.
            uuidsForAclChange.addAll(implementationsUuids);
            entityPersister.setDefaultAccess(uuidsForAclChange);
        }
    }

    /**
     * @deprecated along with {@link #resolveMatchingConflicts(Map, Long, Category, boolean)}
     */
    @Deprecated
    private void applyGovernanceProcessAndStage(Uuid artifactUuid, Long governanceProcessId, Category stageCategory,
                                                boolean approved) {
        // With no process id, this does nothing. Otherwise the process and stage change only when
        // the artifact has no governance record or the record is not governed, so already governed
        // artifacts keep their process.
        if (governanceProcessId != null) {
            GovernanceRecord governanceRecord = governanceApi.getGovernanceRecord(artifactUuid);
            if (governanceRecord == null || !governanceRecord.isGoverned()) {
                GovernanceProcess process = this.processApi.getProcess(governanceProcessId);
                manageProcessApi.changeStageOrProcess(artifactUuid, process, stageCategory, approved);
            }
        }
    }



    /**
     * Merges a discovered artifact into a chosen target. The GOVERNED status is set on the target,
     * and only after the merge has finished.
     */
    public void mergeArtifactManually(@NotNull Uuid discoveredArtifactUuid, @NotNull Uuid targetArtifactUuid)
            throws DiscoveryException {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");

        if (log.isDebugEnabled()) {
            log.debug("mergeArtifactManually()");
        }

        // Both artifacts are loaded with all properties so that the merge sees every value on each
        // side.
        EntityPersister entityPersister = new EntityPersister(dao, artifactFactory, artifactRegistry,
                repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);

        ArtifactBase fromArtifact = repositoryService.getArtifact(discoveredArtifactUuid, ArtifactPartSelector.ALL_PROPERTIES);
        ArtifactBase toArtifact = repositoryService.getArtifact(targetArtifactUuid, ArtifactPartSelector.ALL_PROPERTIES);

        // merge artifacts
        entityPersister.mergeArtifact(fromArtifact, toArtifact);

        // set status of merged artifact to GOVERNED
        entityPersister.setDiscoveryStatus(targetArtifactUuid, DiscoveryStatus.GOVERNED);
    }

    /**
     * Records in the DAO, keyed by the UUID's string form, that the discovered artifact was
     * handled manually rather than merged.
     */
    public void markArtifactAsNotDuplicate(@NotNull Uuid discoveredArtifactUuid) throws DiscoveryException {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");

        if (log.isDebugEnabled()) {
            log.debug("markArtifactAsNotDuplicate()");
        }

        dao.markArtifactAsManuallyMerged(discoveredArtifactUuid.toString());
    }

    /**
     * Each call builds its own EntityPersister; this overload hands the whole collection to the
     * persister in one call.
     */
    public void setDiscoveryStatus(Collection<Uuid> artifactUuids, DiscoveryStatus status) {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");

        EntityPersister entityPersister = new EntityPersister(dao, artifactFactory, artifactRegistry,
                repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);

        entityPersister.setDiscoveryStatus(artifactUuids, status);
    }

    /**
     * Single-artifact form of the collection overload above, with the same role check and its own
     * persister.
     */
    public void setDiscoveryStatus(Uuid artifactUuid, DiscoveryStatus status) {
        IntegrationRoles.checkRole("PrivilegeManageDiscoveredData");

        EntityPersister entityPersister = new EntityPersister(dao, artifactFactory, artifactRegistry,
                repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);

        entityPersister.setDiscoveryStatus(artifactUuid, status);
    }


    /**
     * Compares the remote entity's current modification hash with the hash saved at the last sync,
     * and the local revision with the revision saved then. The two comparisons together choose one
     * of four statuses, and a missing remote entity short-circuits to REMOTE_MISSING.
     */
    public SynchronizationStatus getArtifactSynchronizationStatus(Uuid serverArtifactUuid, Uuid artifactUuid)
        throws DiscoveryException {
        IntegrationRoles.checkRole("PrivilegeViewSyncSection");

        if (log.isDebugEnabled()) {
            log.debug("computing synchronization status for artifact " + artifactUuid);
        }

        // The cast assumes the server UUID names a RegistryArtifact.
        RegistryArtifact serverArtifact = (RegistryArtifact) repositoryService.getArtifact(serverArtifactUuid);
        ArtifactBase artifact = repositoryService.getArtifact(artifactUuid);

        String serverArtifactType = serverArtifact.get_artifactSdmName();
        EntityImporter ei = entityImporterLocator.getEntityImporterFor(serverArtifactType);
        ServerPropertiesDefinition requiredServerProperties = ei.getRequiredServerProperties();
        Map<String, Object> serverProperties = dao.loadArtifactProperties(serverArtifact.get_uuid(),
                requiredServerProperties.getPropertyNames());

        ExternalKeyDefinition ekd = ei.getExternalKeyDefinition(serverArtifactUuid);
        // The external key links the local artifact to its remote entity under this server's key
        // definition; the importer needs it to fetch the remote hash.
        ExternalKey externalKey = dao.getExternalKeyByArtifactUuid(ekd, artifact.get_uuid());

        String curHash;

        // A MissingEntityDiscoveryException means the remote side no longer has the entity; this
        // is returned as a status instead of being thrown.
        try {
            curHash = ei.getEntityLastModificationHash(serverProperties, externalKey);
        } catch (MissingEntityDiscoveryException e) {
            return SynchronizationStatus.REMOTE_MISSING;
        }


        Integer curRev = artifact.get_revision();

        if (log.isDebugEnabled()) {
            log.debug("actual artifact's 'last modification hash' is " + curHash);
            log.debug("actual artifact's 'revision' is " + curRev);
        }

        // The external entity artifact holds the last-synchronization revision and hash for this
        // pair of artifact and server; without it no comparison is possible, so its absence is an
        // error.
        ExternalEntityArtifact eea = dao.getExternalEntityArtifact(
                artifact.get_uuid(), serverArtifactUuid, DiscoveryConstants.Synchronization.SYNCHRONIZATION_PROPERTIES);

        if (eea == null) {
            throw new DiscoveryException(new DiscoveryL10n(
                    "inDiscoveryDao.unableGetExternalEntityArtifact").arg(serverArtifactUuid).arg(artifactUuid));
        }

        Integer lsRev = eea.getLastSynchRevision();
        String lsHash = eea.getLastSynchHash();

        if (log.isDebugEnabled()) {
            log.debug("lastly saved artifact's 'last modification hash' is " + lsHash);
            log.debug("lastly saved artifact's 'revision' is " + lsRev);
        }

        // A null saved hash counts as a remote change, because equals returns false for null.
        boolean remoteChange = !curHash.equals(lsHash);
        // Revisions are compared with equals, not ==, because they are Integer objects. Example:
        // current 6 against saved 5 is a local change.
        boolean localChange = !(curRev.equals(lsRev));

        // Truth table example: hashes equal and revisions 5 and 5 give SYNCHRONIZED; hashes equal
        // with 6 against 5 give LOCAL_CHANGE; a new hash with 5 and 5 gives REMOTE_CHANGE; a new
        // hash with 6 against 5 gives OUT_OF_SYNC.
        if (remoteChange && !localChange) {
            log.debug("synchronization status is 'remote change'");
            return SynchronizationStatus.REMOTE_CHANGE;
        } else if (!remoteChange && localChange) {
            log.debug("synchronization status is 'local change'");
            return SynchronizationStatus.LOCAL_CHANGE;
        } else if (!remoteChange && !localChange) {
            log.debug("synchronization status is 'synchronized'");
            return SynchronizationStatus.SYNCHRONIZED;
        } else { // remoteChange && localChange
            log.debug("synchronization status is 'out of synch'");
            return SynchronizationStatus.OUT_OF_SYNC;
        }
    }

    /**
     * Keeps only the artifacts the persister treats as imported and maps each one's external key
     * to its UUID. An artifact that passes the check but has no external key under this definition
     * is dropped.
     */
    private Ek2UuidCache filterImportableArtifacts(EntityPersister entityPersister, Set<Uuid> artifacts,
                                                   Set<Uuid> importedArtifacts, ExternalKeyDefinition ekd)
            throws DiscoveryException {
        // One cache shared across the loop lets isImportedCached reuse answers between artifacts
        // of the same tree.
        Map<String, Boolean> cache = new HashMap<String, Boolean>();
        Ek2UuidCache ekCache = new Ek2UuidCache(dao);
        for (Uuid artifactUuid : artifacts) {
            if (entityPersister.isImportedCached(artifactUuid, importedArtifacts, cache)) {
                ExternalKey key = dao.getExternalKeyByArtifactUuid(ekd, artifactUuid);
                if (key != null) {
                    ekCache.put(key, artifactUuid);
                }
            }
        }
        return ekCache;
    }

    /**
     * @deprecated legacy synchronization method
     */
    @Deprecated
    public void synchronizeArtifact(Uuid serverArtifactUuid, Uuid artifactUuid,
                                    DiscoveryProcessContext discoveryProcessContext) throws DiscoveryException {

        // Re-imports from the server every imported artifact in the aggregation tree of the given
        // artifact. Each one is fetched by its own external key and persisted, or marked ROGUE
        // when the server returns nothing for it. The process context may be null here, unlike in
        // discoverArtifacts.
        IntegrationRoles.checkRole("PrivilegeSynchronizeDiscoveredData");

        if (log.isDebugEnabled()) {
            log.debug("synchronizeArtifact('" + serverArtifactUuid + "', " + artifactUuid + ")");
        }

        if (serverArtifactUuid == null) {
            throw new IllegalArgumentException("serverArtifactUuid == null");
        }

        if (artifactUuid == null) {
            throw new IllegalArgumentException("artifactUuid == null");
        }

        repositoryService.getArtifact(artifactUuid, new ArtifactPartSelector(DiscoveryConstants.Sdm.P_CATEGORY_BAG));
        RegistryArtifact serverArtifact = (RegistryArtifact) repositoryService.getArtifact(serverArtifactUuid,
                new ArtifactPartSelector(DiscoveryConstants.Sdm.P_ENVIRONMENT));
        String serverArtifactType = serverArtifact.get_artifactSdmName();
        String serverArtifactPath = identifierResolver.getArtifactPath(serverArtifactUuid);

        // Progress is only reported when a context was supplied; every use of the context below is
        // null-guarded too.
        if (discoveryProcessContext != null) {
            discoveryProcessContext.fireStatusChanged(DiscoveryProcessStatus.OBTAINING_DATA, 0);
        }

        EntityImporter ei = entityImporterLocator.getEntityImporterFor(serverArtifactType);
        Category serverEnvironment = (Category) serverArtifact.getProperty(DiscoveryConstants.Sdm.P_ENVIRONMENT);

        String mappingConfigPath = ei.getMappingConfigurationProperty();

        if (mappingConfigPath == null) {
            throw new DiscoveryException(new DiscoveryL10n("serviceDiscoveryApi.err.configPathNotSet").arg(serverArtifactType));
        }

        MappingConfiguration mappingConfig = getMappingConfiguration(mappingConfigPath, serverArtifactType, serverArtifactPath);
        ExternalKeyDefinition ekd = ei.getExternalKeyDefinition(serverArtifactUuid);
        ServerPropertiesDefinition requiredServerProperties = ei.getRequiredServerProperties();
        Map<String, Object> serverProperties = dao.loadArtifactProperties(serverArtifact.get_uuid(),
                requiredServerProperties.getPropertyNames());
        // This set is added to after each re-import below, so later keys in the loop see artifacts
        // created by earlier ones.
        Set<ExternalKey> existingKeys = dao.listExistingArtifacts(ekd);

        if (log.isDebugEnabled()) {
            log.debug("Existing artifacts imported from server: ");
            for (ExternalKey key : existingKeys) {
                Uuid uuid = null;
                try {
                    uuid = dao.getArtifactUuidByExternalKey(ekd, key);
                } catch (DiscoveryException e) {
                    log.debug("getting artifact for external key '" + key + "' failed", e);
                }
                log.debug("" + uuid + " | " + key);
            }
        }

        // Unlike discoverArtifacts, the persister here gets the real set of artifacts already
        // imported through this key definition.
        Set<Uuid> importedArtifacts = dao.getBaseArtifactsByExternalKeyDefinition(ekd);

        if (log.isDebugEnabled()) {
            log.debug("Uuids of imported from server: ");
            for (Uuid uuid : importedArtifacts) {
                log.debug("" + uuid);
            }
        }
        // The tree rooted at the given artifact decides what gets synchronized; members not
        // imported from this server are filtered out below.
        Set<Uuid> dependentUuids = aggregationHelper.getAggregationTree(artifactUuid);

        if (log.isDebugEnabled()) {
            log.debug("Artifacts dependent on artifact: " + artifactUuid);
            for (Uuid uuid : dependentUuids) {
                log.debug("" + uuid);
            }
        }

        // A cancel before persisting returns without changing anything; once the loop starts,
        // cancellation is left to the persister through the context.
        if (discoveryProcessContext != null && discoveryProcessContext.isCanceled()) {
            return;
        }

        // we find uuids of artifacts which should be synchronized and
        // we filter them to contain only uuids of artifacts which were
        // imported from server
        EntityPersister entityPersister = new EntityPersister(dao, artifactFactory,
                artifactRegistry, repositoryService, entityPersisterTransactionHelper, manageGovernanceApi);
        // Yields both the external keys to re-import and the reverse lookup from each key to its
        // local UUID used in the loop.
        Ek2UuidCache ekCache = filterImportableArtifacts(entityPersister, dependentUuids, importedArtifacts, ekd);
        Set<ExternalKey> externalKeys = ekCache.getEks();

        if (log.isDebugEnabled()) {
            log.debug("Dependent artifact filtered to only imported ones: ");
            for (ExternalKey key : externalKeys) {
                Uuid uuid = null;
                try {
                    uuid = dao.getArtifactUuidByExternalKey(ekd, key);
                } catch (DiscoveryException e) {
                    log.debug("getting artifact for external key '" + key + "' failed", e);
                }
                log.debug("uuid: " + uuid + " | key:" + key);
            }
        }

        // Each key gets its own synchronization Date and its own import, so artifacts synced in
        // one call may carry different timestamps.
        for (ExternalKey externalKey : externalKeys) {
            Date synchronizationDate = new Date();
            ArtifactBase art = repositoryService.getArtifact(ekCache.get(externalKey), new ArtifactPartSelector(DiscoveryConstants.Sdm.P_CATEGORY_BAG));
            // The local artifact's SDM type serves as the root type for importing that one entity.
            String rootArtifactType = art.get_artifactSdmName();
            Collection<FilledArtifact> filledArtifacts =
                    ei.importArtifact(serverProperties, mappingConfig, existingKeys, externalKey, rootArtifactType);

            // Here the filled artifacts go straight to the persister in importer order, with a
            // cache built from them, rather than through orderFAs.
            if (!filledArtifacts.isEmpty()) {
                FilledArtifactCache faCache = new FilledArtifactCache(filledArtifacts);
                entityPersister.persistAllArtifacts(ekd, filledArtifacts, faCache, synchronizationDate, importedArtifacts,
                        discoveryProcessContext, serverEnvironment);
            } else {
                // mark the artifact as rogue
                entityPersister.setDiscoveryStatus(art, DiscoveryStatus.ROGUE);
            }

            // Adding the keys just imported lets the next importArtifact call treat them as
            // existing rather than new.
            for (FilledArtifact fa : filledArtifacts) {
                existingKeys.add(fa.getExternalKey());
            }
        }
    }

    /**
     * @param securityManager the securityManager to set
     */
    public void setSecurityManager(com.hp.systinet.security.SecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    /**
     * Maps each CacheKey to a parsed MappingConfiguration; created with an initial capacity of 2.
     */
    private final Map<CacheKey, MappingConfiguration> mappingConfigCache = new HashMap<CacheKey, MappingConfiguration>(2);
}
