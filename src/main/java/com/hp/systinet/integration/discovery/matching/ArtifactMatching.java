package com.hp.systinet.integration.discovery.matching;

import java.util.List;

/**
 * Class collects all matching rules for one specific artifact
 * 
 */
public class ArtifactMatching {
    /** Artifact type for this matching */
    private String artifactType;

    /** Matching rules for this artifact match rules */
    private List<MatchingRule> matchingRules;

    /**
     * Constructor - creates new ArtifactMatching from Artifact Name and list of rules for this artifact
     * 
     * @param artifactType Artifact name
     * @param matchingRules rules for this Artifact
     */
    public ArtifactMatching(String artifactType, List<MatchingRule> matchingRules) {
        // Default matching uses the type "*", built by EntityMatcherApiImpl for the defaultMatch
        // element.
        super();
        this.artifactType = artifactType;
        // The list is stored, not copied, and its order is the order in which rules are tried.
        this.matchingRules = matchingRules;
    }

    /**
     * Get the Artifact name for this matching
     * 
     * @return Artifact name
     */
    public String getArtifactType() {
        return artifactType;
    }

    /**
     * Get matching rules for this matching
     * 
     * @return matching Rules
     */
    public List<MatchingRule> getMatchingRules() {
        return matchingRules;
    }
}
