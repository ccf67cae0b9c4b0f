/* Stand-in for the host platform: walks relations through the repository. */
package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;

/**
 * Walks the repository from an artifact along the relations a rule set names.
 */
public interface ArtifactTraversalService {

	/** Every artifact reached, the start included. */
	DirectedGraph<ArtifactBase> traverseRepository(TraversalCommand command);
}
