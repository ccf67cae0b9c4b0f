package com.hp.systinet.integration.discovery.mapping;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.rule.PropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.RelationMappingRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The mapping configuration of one server instance: which discovered entities become which
 * artifacts (artifact mappings with their entity filters and property mapping rules) and which
 * entity relations become which artifact relations (relation mapping rules). Built by
 * EntityMapperApi and read by the entity importers.
 */
public class MappingConfiguration
{

	private String serverInstanceType;

	private String serverInstanceHref;

	private List<ArtifactMapping> artifactMappings;

	private List<RelationMappingRule> relationMappingRules;

	/**
	 * @param serverInstanceType server artifact type of the server instance this configuration was
	 *            read for
	 * @param serverInstanceHref its href: a server artifact path or the wildcard "*"
	 * @param artifactMappings artifact mappings in document order
	 * @param relationMappingRules relation mapping rules in document order
	 */
	public MappingConfiguration(String serverInstanceType, String serverInstanceHref,
			List<ArtifactMapping> artifactMappings, List<RelationMappingRule> relationMappingRules)
	{
		this.serverInstanceType = serverInstanceType;
		this.serverInstanceHref = serverInstanceHref;
		this.artifactMappings = Collections.unmodifiableList(artifactMappings);
		this.relationMappingRules = Collections.unmodifiableList(relationMappingRules);
	}

	public String getServerInstanceType()
	{
		return serverInstanceType;
	}

	public String getServerInstanceHref()
	{
		return serverInstanceHref;
	}

	/**
	 * Returns every artifact mapping in document order; the list cannot be modified.
	 */
	public List<ArtifactMapping> getArtifactMappings()
	{
		return artifactMappings;
	}

	/**
	 * Returns every relation mapping rule in document order; the list cannot be modified.
	 */
	public List<RelationMappingRule> getRelationMappingRules()
	{
		return relationMappingRules;
	}

	/**
	 * Returns the first artifact mapping with the given key, or null when there is none.
	 */
	public ArtifactMapping getArtifactMapping(ArtifactMappingKey key)
	{
		for (ArtifactMapping mapping : artifactMappings)
		{
			if (mapping.getKey().equals(key))
			{
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Returns the artifact mappings that read entities of the given type, in document order; an
	 * entity may be mapped to several artifacts.
	 */
	public List<ArtifactMapping> getArtifactMappings(String entityType)
	{
		List<ArtifactMapping> result = new ArrayList<ArtifactMapping>();
		for (ArtifactMapping mapping : artifactMappings)
		{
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
			if (startKey.equals(rule.getStartAMKey()))
			{
				result.add(rule);
			}
		}
		return result;
	}

	/**
	 * Returns the property mapping rules of the given kind of one artifact mapping, in document
	 * order.
	 */
	public Collection<PropertyMappingRule> getPropertyMappingRules(ArtifactMapping mapping, MappingRuleType ruleType)
	{
		return mapping.getPropertyMappingRules(ruleType);
	}

}
