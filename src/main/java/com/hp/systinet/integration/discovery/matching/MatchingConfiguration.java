package com.hp.systinet.integration.discovery.matching;

import java.util.Collection;

/**
 * This class encapsulates matching configuration
 */
public class MatchingConfiguration {

	private Collection<ArtifactMatching> artifactMatchings;
	private ArtifactMatching defaultArtifactMatching;

	public MatchingConfiguration(Collection<ArtifactMatching> artifactMatchings, ArtifactMatching defaultArtifactMatching) {
		this.artifactMatchings = artifactMatchings;
		this.defaultArtifactMatching = defaultArtifactMatching;
	}

	public Collection<ArtifactMatching> getMatchingArtifacts() {
		return artifactMatchings;
	}

	public ArtifactMatching getDefaultMatchingArtifact() {
		return defaultArtifactMatching;
	}

	/**
	 * Returns the matching configuration for the given artifact type or default
	 * matching if custom is not available.
	 *
	 * @param artifactType  type of the artifact for which is matching tested
	 * @return artifact matching configuration
	 */
	public ArtifactMatching getArtifactMatching(String artifactType) {
		// The first entry whose type equals the argument wins, so duplicates after it are ignored;
		// a null element type throws here.
		for(ArtifactMatching am : artifactMatchings) {
			if(am.getArtifactType().equals(artifactType)) {
				return am;
			}
		}
		// Returned when no entry matches; may itself be null if constructed so.
		return defaultArtifactMatching;
	}

}
