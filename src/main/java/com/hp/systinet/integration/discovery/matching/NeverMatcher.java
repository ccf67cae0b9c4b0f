/*
 * Implements CustomMatcher so that discovery matching never pairs an input with an existing
 * artifact, because findMatches ignores both of its arguments.
 */
package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collections;
import java.util.List;

/**
 * Matcher that never matches.
 */
public class NeverMatcher implements CustomMatcher {

	public List<ArtifactBase> findMatches(MatchingInput matchingInput,
	                                      ExternalKeyDefinition externalKeyDefinition) throws DiscoveryException {
		// Always returns the shared immutable empty list, which callers cannot add to.
		return Collections.emptyList();
	}

}
