package com.hp.systinet.integration.discovery.mapping.rule;

import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

/**
 * Rule for filling one artifact property from a discovered entity: the property to fill, its
 * type, whether it is a virtual (integration) property, and the selector of the value taken from
 * the entity.
 */
public abstract class PropertyMappingRule
{

    private String propertyName;

    private PropertyType propertyType;

    private boolean isVirtual;

    private ValueSelector mappedValue;

    /**
     * @param propertyName name of the artifact property, or of the integration property when
     *            isVirtual is set
     * @param propertyType type of the artifact property
     * @param isVirtual true for an integration property of the external entity artifact rather than
     *            a property of the artifact type
     * @param mappedValue selects the value taken from the discovered entity
     */
    protected PropertyMappingRule(String propertyName, PropertyType propertyType, boolean isVirtual,
            ValueSelector mappedValue)
    {
        this.propertyName = propertyName;
        this.propertyType = propertyType;
        this.isVirtual = isVirtual;
        this.mappedValue = mappedValue;
    }

    /**
     * Tells which kind of rule this is, so callers can dispatch without instanceof checks.
     */
    public abstract MappingRuleType getMappingRuleType();

    public String getPropertyName()
    {
        return propertyName;
    }

    public PropertyType getPropertyType()
    {
        return propertyType;
    }

    public boolean isVirtual()
    {
        return isVirtual;
    }

    public ValueSelector getMappedValue()
    {
        return mappedValue;
    }

    /**
     * The property name, type, virtual flag and value selector take part, matching equals.
     */
    @Override
    public int hashCode()
    {
        // Worked value: with every field null and isVirtual false, the result goes 1, 31, 961,
        // 31028, 961868; int overflow on longer inputs wraps without error.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
        result = prime * result + ((propertyType == null) ? 0 : propertyType.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (isVirtual ? 1231 : 1237);
        result = prime * result + ((mappedValue == null) ? 0 : mappedValue.hashCode());
        return result;
    }

    /**
     * Compares the property name, type, virtual flag and value selector; null fields count as equal
     * only to null. Subclasses add their own fields and their own instanceof check after this one.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // instanceof, not getClass: rules of two different subclasses with equal base fields pass
        // this check, so each subclass has to test its own type and fields.
        if (!(obj instanceof PropertyMappingRule))
        {
            return false;
        }
        PropertyMappingRule other = (PropertyMappingRule) obj;
        if (propertyName == null ? other.propertyName != null : !propertyName.equals(other.propertyName))
        {
            return false;
        }
        // propertyType is compared by reference, so equal types must be the same constant.
        if (propertyType != other.propertyType || isVirtual != other.isVirtual)
        {
            return false;
        }
        // Equality of the selector decides here, so two rules are equal only when their selectors'
        // equals says so.
        if (mappedValue == null ? other.mappedValue != null : !mappedValue.equals(other.mappedValue))
        {
            return false;
        }
        return true;
    }

}
