/* Stand-in for the host platform: resolves the artifacts at the other end of relations. */
package com.hp.systinet.repository.impl;

import org.springframework.beans.factory.annotation.Autowired;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

/**
 * Loads the artifact at the other end of each valid relation of an artifact (the relations
 * {@link ArtifactBase#getRelations()} covers) through the repository, so only readable artifacts
 * are set.
 */
public class RelationResolverImpl implements RelationResolver {

	@Autowired
	private RepositoryService repositoryService;

	public void resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector selector) {
		for (Relation relation : artifact.getRelations()) {
			if (!(relation instanceof DocumentRelationship) || relation.isDeleted() || relation.getTargetId() == null
				|| relation.getSourceId() == null) {
				continue;
			}
			Uuid other = relation.getSourceId().equals(artifact.get_uuid()) ? relation.getTargetId()
				: relation.getSourceId();
			((DocumentRelationship) relation).setSourceArtifact(repositoryService.getArtifact(other, selector));
		}
	}
}
