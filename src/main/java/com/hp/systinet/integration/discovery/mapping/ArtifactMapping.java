/*
 * Holds one discovery mapping between an artifact type and an entity type for a given server
 * instance, together with its entity filters and property mapping rules. The two types form the
 * key, and equality depends on that key alone.
 */
package com.hp.systinet.integration.discovery.mapping;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.filter.EntityFilter;
import com.hp.systinet.integration.discovery.mapping.rule.PropertyMappingRule;

import java.util.ArrayList;
import java.util.Collection;

public class ArtifactMapping {

    /**
     * Artifact type and entity type this mapping connects
     */
    private ArtifactMappingKey key;

    /**
     * Which server do we support with this mapping
     */
    private String serverInstanceType;

    /**
     * Kept beside the server type and returned unchanged; it plays no part in equality.
     */
    private String serverInstanceHref;

    /**
     * Entity filters set for this data mapping
     */
    private Collection<EntityFilter> entityFilters;

    /**
     * Property mapping rules of this mapping
     */
    private Collection<PropertyMappingRule> propertyMappingRules;

    /**
     * The key is always created here, so it is never null after construction.
     */
    public ArtifactMapping(String artifactType, String entityType, String serverInstanceType, String serverInstanceHref) {
        this.serverInstanceType = serverInstanceType;
        this.serverInstanceHref = serverInstanceHref;

        key = new ArtifactMappingKey(artifactType, entityType);
    }

    public ArtifactMappingKey getKey() {
        return key;
    }

    public String getArtifactType() {
        return key.getArtifactType();
    }

    public String getEntityType() {
        return key.getEntityType();
    }

    public String getServerInstanceType() {
        return serverInstanceType;
    }

    public String getServerInstanceHref() {
        return serverInstanceHref;
    }

    public Collection<EntityFilter> getEntityFilters() {
        return entityFilters;
    }

    public Collection<PropertyMappingRule> getPropertyMappingRules() {
        return propertyMappingRules;
    }

    public void setEntityFilters(Collection<EntityFilter> entityFilters) {
        this.entityFilters = entityFilters;
    }

    public void setMappingRules(Collection<PropertyMappingRule> propertyMappingRules) {
        this.propertyMappingRules = propertyMappingRules;
    }

    /**
     * Returns a new list, which is empty when no rule matches. setMappingRules must have been
     * called first, because the loop dereferences the rule collection directly.
     */
    protected Collection<PropertyMappingRule> getPropertyMappingRules(MappingRuleType ruleType) {
        Collection<PropertyMappingRule> rulesOfType = new ArrayList<PropertyMappingRule>();

        for (PropertyMappingRule mappingRule : propertyMappingRules) {
            if (mappingRule.getMappingRuleType() == ruleType) {
                rulesOfType.add(mappingRule);
            }
        }
        return rulesOfType;
    }

    /**
     * Compares keys only. Two mappings for the same artifact and entity types but different
     * servers, filters or rules are therefore equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ArtifactMapping)) {
            return false;
        }
        ArtifactMapping other = (ArtifactMapping) obj;

        if (key == null) return other.getKey() == null;

        return key.equals(other.getKey());
    }

}
