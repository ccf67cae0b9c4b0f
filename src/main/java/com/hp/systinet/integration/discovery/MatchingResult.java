package com.hp.systinet.integration.discovery;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

/**
 * Holds a pair of query artifactUuid and a list of matching potential
 * duplicates.
 */
public interface MatchingResult {

	/**
	 * @return artifact type of matched artifacts
	 */
	public String getArtifactType();

	/**
	 * @return UUID of the artifact for which duplicate is looked for
	 */
	public Uuid getArtifactUuid();

	/**
	 * @return list of potential duplicate artifacts
	 */
	public List<Uuid> getMatchingArtifactUuids();

}
