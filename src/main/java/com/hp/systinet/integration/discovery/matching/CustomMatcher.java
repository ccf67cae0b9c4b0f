package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

/**
 * ArtifactBase Matcher
 * 
 * @see EntityMatcherApi
 * 
 */
public interface CustomMatcher {

    /**
     * Find matching artifacts in repository
     * 
     * @param matchingInput input for matching
     * @param externalKeyDefinition External Key Definition of searched artifacts
     * @return List of matching Artifacts
     * @throws DiscoveryException
     */
    public List<ArtifactBase> findMatches(MatchingInput matchingInput, ExternalKeyDefinition externalKeyDefinition)
            throws DiscoveryException;
}
