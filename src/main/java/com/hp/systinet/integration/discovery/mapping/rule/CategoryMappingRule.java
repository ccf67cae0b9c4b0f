package com.hp.systinet.integration.discovery.mapping.rule;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

/**
 * Rule for mapping a discovered entity to one category of an artifact category property: the
 * taxonomy is fixed by the rule, the category value is selected from the entity.
 */
public class CategoryMappingRule extends NameValuePairMappingRule
{

    /**
     * @param propertyName name of the category property (for example categoryBag)
     * @param isVirtual true for an integration property
     * @param taxonomyUri URI of the taxonomy the category belongs to; kept as the mapped name
     * @param mappedValue selects the category value from the discovered entity
     */
    public CategoryMappingRule(String propertyName, boolean isVirtual, String taxonomyUri, ValueSelector mappedValue)
    {
        // The taxonomy URI goes into the mapped-name slot of the pair rule, and the property type
        // is always CATEGORY for this rule.
        super(propertyName, PropertyType.CATEGORY, isVirtual, taxonomyUri, mappedValue);
    }

    @Override
    public MappingRuleType getMappingRuleType()
    {
        return MappingRuleType.CATEGORY;
    }

    /**
     * Returns the taxonomy URI, the same text as getMappedName.
     */
    public String getTaxonomyUri()
    {
        // Two rules with the same taxonomy therefore also have the same mapped name.
        return getMappedName();
    }

}
