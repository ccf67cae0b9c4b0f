package com.hp.systinet.integration.discovery;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.integration.discovery.synchronization.SynchronizationStatus;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Collection;
import java.util.Map;

/**
 * Entry points for running discovery, assigning discovery stages, finding and merging duplicates,
 * and synchronizing discovered artifacts with existing ones.
 */
public interface ServiceDiscoveryApi {

    /**
     * Discovers new artifacts fills their relations and properties from data
     * provided by the data-source (specified by <code>containerUuid</code>) and
     * returns them as list of artifacts.
     * 
     * @param containerUuid
     *            reference to the container object holding configuration of the
     *            repository connection
     * @param artifactTypes
     *            types of artifacts that go to result
     * @param discoveryProcessContext
     *            way how to interact with the context of discovery process
     * @return list of discovered artifacts
     * @throws DiscoveryException
     *             being thrown when discovery failed
     */
    public Collection<ArtifactBase> discoverArtifacts(Uuid containerUuid,
                                                      String[] artifactTypes,
                                                      DiscoveryProcessContext discoveryProcessContext)
            throws DiscoveryException;

    /**
     * Sets stage of the discovered artifacts identified by a list of their IDs.
     * 
     * @param artifactUuids
     *            list of UUIDs of artifacts to modify
     * @param stageValue
     *            new artifact stage value
     */
    public void setDiscoveryStatus(Collection<Uuid> artifactUuids, DiscoveryStatus stageValue);

    /**
     * Sets stage of the discovered artifact
     * 
     * @param artifactUuid
     *            uuid of artifact to modify
     * @param stageValue
     *            new artifact stage value
     */
    public void setDiscoveryStatus(Uuid artifactUuid, DiscoveryStatus stageValue);

    /**
     * Find possible duplicates.
     * 
     * Tries to find artifacts similar to each artifact of
     * <code>artifactUuids</code> with compliance to the configured artifact
     * matching rules.
     * 
     * @param serverArtifactUuid
     *            UUID of the server artifact the artifacts were discovered from
     * @param artifactUuids
     *            list of UUID of artifacts to be matched. Other artifacts are
     *            ignored.
     * @return map of artifact Uuids and matching result
     * @throws DiscoveryException
     *             thrown when matching failed
     */
    public abstract Map<Uuid, MatchingResult> matchArtifacts(Uuid serverArtifactUuid, Collection<Uuid> artifactUuids)
            throws DiscoveryException;

    /**
     * Performs merge of selected conflicts items and sets category value where
     * applicable. <b>Deprecated! Use method
     * {@link #mergeArtifactManually(Uuid, Uuid)} instead.</b>
     * 
     * @param resolvedConflicts
     *            map of resolved conflict items, the first Uuid is discovered
     *            artifact Uuid, the second Uuid is selected artifact from
     *            repository. If specified discovered artifact Uuid is not
     *            valid, new artifact is created for this conflict item
     * @param checksum
     *            checksum of all resolved items if modified since loading
     * @param category
     *            if not null the category value will be set to all discovered
     *            artifacts
     * @param removeRedundant
     *            determines whether conflict items that were not manually
     *            resolved should be removed
     * @throws DiscoveryException
     */
    @Deprecated
    public void resolveMatchingConflicts(Map<Uuid, Uuid> resolvedConflicts,
                                         Long checksum,
                                         Category category,
                                         boolean removeRedundant) throws DiscoveryException;

    /**
     * Merges given duplicate with the candidate entity.
     * 
     * @param candidateUuid
     *            uuid of the candidate entity
     * @param duplicateUuid
     *            uuid of the duplicate artifact
     * @throws DiscoveryException
     */
    public void mergeArtifactManually(@NotNull Uuid candidateUuid, @NotNull Uuid duplicateUuid)
            throws DiscoveryException;

    /**
     * Marks entity as not being duplicate.
     * 
     * @param uuid
     *            Uuid of entity
     * @throws DiscoveryException
     */
    public void markArtifactAsNotDuplicate(@NotNull Uuid uuid) throws DiscoveryException;

    /**
     * Synchronize entity
     * 
     * @param serverArtifactUuid
     *            Uuid of the server artifact the entity was discovered from
     * @param artifactUuid
     *            Uuid of discovered entity
     * @throws DiscoveryException
     */
    public void synchronizeArtifact(Uuid serverArtifactUuid, Uuid artifactUuid, DiscoveryProcessContext processContext)
            throws DiscoveryException;
    
    /**
     * Get synchronization of entity
     * 
     * @param serverArtifactUuid
     *            Uuid of the server artifact the entity was discovered from
     * @param artifactUuid
     *            Uuid of discovered entity
     * @throws DiscoveryException
     */
    public SynchronizationStatus getArtifactSynchronizationStatus(Uuid serverArtifactUuid, Uuid artifactUuid) throws DiscoveryException;

}
