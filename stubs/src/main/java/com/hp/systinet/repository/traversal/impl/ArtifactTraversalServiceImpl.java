/* Stand-in for the host platform: walks relations through the repository. */
package com.hp.systinet.repository.traversal.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.rule.TraversalRule;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;
import com.hp.systinet.repository.traversal.service.TraversalCommand;

/**
 * Walks breadth first from the start artifact: from each artifact reached it follows the relation
 * properties the rules name for its type (not deleted relations to readable artifacts), once per
 * artifact. A null rule set follows nothing.
 */
public class ArtifactTraversalServiceImpl implements ArtifactTraversalService {

	@Autowired
	private RepositoryService repositoryService;

	@Autowired
	private ArtifactRegistry artifactRegistry;

	public DirectedGraph<ArtifactBase> traverseRepository(TraversalCommand command) {
		DirectedGraph<ArtifactBase> graph = new DirectedGraph<ArtifactBase>();
		Set<Uuid> reached = new HashSet<Uuid>();
		LinkedList<ArtifactBase> queue = new LinkedList<ArtifactBase>();
		graph.addNode(command.getStart());
		reached.add(command.getStart().get_uuid());
		queue.add(command.getStart());
		while (!queue.isEmpty() && command.getRuleSet() != null) {
			ArtifactBase artifact = queue.removeFirst();
			ArtifactDescriptor ad = artifactRegistry.getArtifactDescriptor(artifact.get_artifactSdmName());
			for (TraversalRule rule : command.getRuleSet().getRules()) {
				if (!ad.isInstanceOf(rule.getArtifactType())) {
					continue;
				}
				for (Relation relation : relations(artifact.getProperty(rule.getPropertyName()))) {
					Uuid other = artifact.get_uuid().equals(relation.getSourceId()) ? relation.getTargetId()
						: relation.getSourceId();
					if (relation.isDeleted() || other == null || reached.contains(other)) {
						continue;
					}
					ArtifactBase target = repositoryService.getArtifact(other);
					if (target != null) {
						graph.addNode(target);
						reached.add(other);
						queue.add(target);
					}
				}
			}
		}
		return graph;
	}

	@SuppressWarnings("unchecked")
	private static List<Relation> relations(PropertyValue value) {
		if (value instanceof Relation) {
			return Collections.singletonList((Relation) value);
		}
		return value instanceof List ? (List<Relation>) value : Collections.<Relation>emptyList();
	}
}
