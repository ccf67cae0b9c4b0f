/* Stand-in for the host platform: resolves the artifacts at the other end of relations. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

/**
 * Resolves relations of an artifact.
 */
public interface RelationResolver {

	/**
	 * For every valid (not deleted, target not purged) relation of the artifact, loads the artifact
	 * at the other end with the parts the selector names, when the current user may read it.
	 * Invalid relations are left unresolved.
	 */
	void resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector selector);
}
