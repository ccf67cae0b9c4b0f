/*
 * Blocks governance of an artifact while the discovery store holds a matching conflict for its
 * UUID. It looks up conflicts through the injected DAO.
 */
package com.hp.systinet.integration.discovery.lifecycle;

import com.hp.systinet.integration.discovery.persistence.InDiscoveryDao;
import com.hp.systinet.repository.sdm.ArtifactBase;

import org.springframework.beans.factory.annotation.Autowired;

public class ServiceDiscoveryGovernanceEvaluator extends AbstractGovernanceEvaluator {

    /**
     * Data access object
     */
    @Autowired
    private InDiscoveryDao dao;
    
    public boolean canGovernArtifact(ArtifactBase artifact) {

        // With no artifact or no UUID, there is nothing to look up, so governance is allowed.
        if (artifact == null || artifact.get_uuid() == null) return true;

        return !dao.hasMatchingConflict(artifact.get_uuid().toString());

    }

}
