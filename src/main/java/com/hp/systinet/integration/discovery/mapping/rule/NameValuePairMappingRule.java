/*
 * A property mapping rule for name-value pair properties that adds a mapped name to the inherited
 * property name, type, virtual flag and value selector. The public constructor always fixes the
 * type to NAME_VALUE_PAIR, while the protected one lets subclasses pass any type without a check.
 * equals and hashCode extend the superclass versions with mappedName.
 */
package com.hp.systinet.integration.discovery.mapping.rule;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

/**
 * Rule for mapping a discovered entity to one name-value artifact property.
 * 
 */
public class NameValuePairMappingRule extends PropertyMappingRule
{

    private String mappedName;

    /**
     * Passes no check on propertyType, unlike SinglePropertyMappingRule, so a subclass is
     * responsible for the type it passes.
     */
    protected NameValuePairMappingRule(String propertyName, PropertyType propertyType, boolean isVirtual,
            String mappedName, ValueSelector mappedValue)
    {
        super(propertyName, propertyType, isVirtual, mappedValue);
        this.mappedName = mappedName;
    }

    public NameValuePairMappingRule(String propertyName, boolean isVirtual, String mappedName,
            ValueSelector mappedValue)
    {
        this(propertyName, PropertyType.NAME_VALUE_PAIR, isVirtual, mappedName, mappedValue);
    }

    @Override
    public MappingRuleType getMappingRuleType()
    {
        return MappingRuleType.NAME_VALUE_PAIR;
    }

    public String getMappedName()
    {
        return mappedName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the superclass hash and folds in mappedName, with null counting as 0, so the
        // fields hashed follow the fields equals compares.
        int result = super.hashCode();
        result = prime * result + ((mappedName == null) ? 0 : mappedName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The superclass comparison of inherited state runs first. The instanceof test below then
        // guards the cast before mappedName is compared, and two null names count as equal.
        if (!super.equals(obj))
        {
            return false;
        }
        if (!(obj instanceof NameValuePairMappingRule))
        {
            return false;
        }
        NameValuePairMappingRule other = (NameValuePairMappingRule) obj;
        if (mappedName == null)
        {
            if (other.mappedName != null)
            {
                return false;
            }
        }
        else if (!mappedName.equals(other.mappedName))
        {
            return false;
        }
        return true;
    }

}
