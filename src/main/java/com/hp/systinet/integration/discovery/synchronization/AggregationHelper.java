package com.hp.systinet.integration.discovery.synchronization;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.crud.NamedTraversalRuleSetCrud;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;
import com.hp.systinet.repository.traversal.service.TraversalCommand;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A helper class for obtaining {@link Uuid UUID} of aggregate artifacts.
 * <p/>
 * {@link AggregationHelper#init} must be called before any other methods are called, usually via Spring, with init
 * method declaration.
 */
public class AggregationHelper {

    /**
     * Traversal rule for getting aggregate artifacts.
     */
    private static NamedTraversalRuleSet AGGREGATION_RULE_SET;

    @Autowired
    private NamedTraversalRuleSetCrud traversalRuleSetCrud;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private ArtifactTraversalService traversalService;

    /**
     * Initialization method.
     */
    public void init() {
        // The rule set is stored in a static field, so every instance shares the one last loaded
        // here. Until init runs it stays null, and any traversal built from it before then has no
        // rule set.
        AGGREGATION_RULE_SET = traversalRuleSetCrud.getTraversalRuleSet("aggregation");
    }

    /**
     * Returns a collection of {@link Uuid}s of all aggregation artifacts of the specified artifact.
     *
     * @param artifactUuid {@link Uuid} of artifact for which aggregate artifacts are returned
     * @return collection of {@link Uuid}s of all aggregation artifacts
     */
    public Set<Uuid> getAggregationTree(Uuid artifactUuid) {
        ArtifactBase artifact = repositoryService.getArtifact(artifactUuid);
        if (null == artifact) {
            // An unknown UUID gives an empty, immutable set instead of a traversal, so callers
            // must not add to the result.
            return Collections.emptySet();
        }
        TraversalCommand command = new TraversalCommand(AGGREGATION_RULE_SET, artifact);
        DirectedGraph<ArtifactBase> graph = traversalService.traverseRepository(command);
        Set<Uuid> result = new HashSet<Uuid>();
        // Passing null asks for the graph's nodes without a filter. The loop below then collects
        // every node's UUID.
        List<DirectedGraphNode<ArtifactBase>> nodes = graph.getNodes(null);
        for (DirectedGraphNode<ArtifactBase> node : nodes) {
            // A HashSet drops repeated UUIDs, so an artifact reached along several paths appears
            // once. The start artifact is added too whenever the traversal graph contains it as a
            // node.
            result.add(node.getNodeContent().get_uuid());
        }
        return result;
    }

}
