/* Stand-in for the host platform: what is at a repository path. */
package com.hp.systinet.repository.impl;

import org.springframework.beans.factory.annotation.Autowired;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Tells which artifact has a path, from the artifacts' paths. Also creates paths.
 */
public class LocationServiceImpl implements LocationService, LocationPathFactory {

	@Autowired
	private RepositoryService repositoryService;

	@Autowired
	private IdentifierResolver identifierResolver;

	public LocationPath newLocationPath(String path) {
		return new LocationPath(path);
	}

	public LocationEntry getLocationEntry(LocationPath path) {
		Uuid uuid = identifierResolver.getArtifactUuid(path.getPath());
		ArtifactBase artifact = uuid == null ? null : repositoryService.getArtifact(uuid);
		return artifact == null ? null : new LocationArtifactEntry(artifact);
	}
}
