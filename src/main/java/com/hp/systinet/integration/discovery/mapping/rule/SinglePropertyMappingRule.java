/*
 * A property mapping rule for a single-valued property. It accepts only the six scalar types
 * (text, integer, binary, boolean, date, double) and reports SINGLE_PROPERTY as its rule type.
 */
package com.hp.systinet.integration.discovery.mapping.rule;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

/**
 * Rule for mapping a discovered entity to one single value artifact property.
 * 
 */
public class SinglePropertyMappingRule extends PropertyMappingRule
{

    public SinglePropertyMappingRule(String propertyName, PropertyType propertyType, boolean isVirtual,
            ValueSelector mappedValue)
    {
        super(propertyName, propertyType, isVirtual, mappedValue);
        // The check runs after the superclass constructor. NAME_VALUE_PAIR gives "propertyType =
        // namevaluepair" and CATEGORY gives "propertyType = category", each as
        // IllegalArgumentException. A null type fails every inequality test and then throws
        // NullPointerException from text().
        if (propertyType != PropertyType.TEXT && propertyType != PropertyType.INTEGER
                && propertyType != PropertyType.BINARY && propertyType != PropertyType.BOOLEAN
                && propertyType != PropertyType.DATE && propertyType != PropertyType.DOUBLE)
            throw new IllegalArgumentException("propertyType = " + propertyType.text());
    }

    @Override
    public MappingRuleType getMappingRuleType()
    {
        return MappingRuleType.SINGLE_PROPERTY;
    }

}
