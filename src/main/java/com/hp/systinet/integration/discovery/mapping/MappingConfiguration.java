package com.hp.systinet.integration.discovery.mapping;

import com.hp.systinet.integration.discovery.mapping.rule.RelationMappingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapping configuration of one server instance: which discovered entities become which
 * artifacts (artifact mappings with their entity filters and property mapping rules) and which
 * entity relations become which artifact relations (relation mapping rules). Built by
 * EntityMapperApi and read by the entity importers.
 */
public class MappingConfiguration
{

    /**
     * The list is kept as passed, not copied, so later changes by the caller show up in both
     * lookups.
     */
    private List<ArtifactMapping> artifactMappings;

    private List<RelationMappingRule> relationMappingRules;

    /**
     * @param artifactMappings artifact mappings in document order
     * @param relationMappingRules relation mapping rules in document order
     */
    public MappingConfiguration(List<ArtifactMapping> artifactMappings,
            List<RelationMappingRule> relationMappingRules)
    {
        this.artifactMappings = artifactMappings;
        this.relationMappingRules = relationMappingRules;
    }

    /**
     * Returns the artifact mappings that read entities of the given type, in document order; an
     * entity may be mapped to several artifacts.
     */
    public List<ArtifactMapping> getArtifactMappings(String entityType)
    {
        // A new list on every call; it is empty, never null, when no mapping reads the type.
        List<ArtifactMapping> result = new ArrayList<ArtifactMapping>();
        for (ArtifactMapping mapping : artifactMappings)
        {
            // The argument is the receiver of equals, so a null entityType throws
            // NullPointerException, while a mapping whose own entity type is null simply never
            // matches.
            if (entityType.equals(mapping.getEntityType()))
            {
                result.add(mapping);
            }
        }
        return result;
    }

    /**
     * Returns the relation mapping rules that start at the given artifact mapping, in document
     * order.
     */
    public List<RelationMappingRule> getRelationMappingRules(ArtifactMappingKey startKey)
    {
        List<RelationMappingRule> result = new ArrayList<RelationMappingRule>();
        for (RelationMappingRule rule : relationMappingRules)
        {
            // Matching relies on ArtifactMappingKey equality; a null startKey throws
            // NullPointerException.
            if (startKey.equals(rule.getStartAMKey()))
            {
                result.add(rule);
            }
        }
        return result;
    }

}
