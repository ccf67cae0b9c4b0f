/*
 * Loads matching rules from an XML stream and finds repository artifacts that match under an
 * external key definition. The artifact to match is given either by UUID or as a FilledArtifact
 * built from discovered data.
 */
package com.hp.systinet.integration.discovery;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.matching.MatchingConfiguration;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.io.InputStream;
import java.util.List;

import org.systinet.xml.XMLException;

public interface EntityMatcherApi {

	MatchingConfiguration loadMappingConfiguration(@NotNull InputStream is) throws XMLException;

	/**
	 * Annotated as never returning null, so callers test the list for emptiness rather than null.
	 */
	@NotNull
	List<ArtifactBase> findMatches(Uuid artifactUuid, ExternalKeyDefinition keyDef) throws DiscoveryException;

	@NotNull
	List<ArtifactBase> findMatches(FilledArtifact newArtifact, ExternalKeyDefinition keyDef) throws DiscoveryException;

}
