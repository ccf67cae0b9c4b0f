package com.hp.systinet.integration.discovery.mapping.filter;

import com.hp.systinet.integration.discovery.mapping.enums.EntityFilterType;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;

/**
 * Passes the entities whose selected property(classification) equals the given text.
 */
public class PropertyEqualsFilter implements EntityFilter
{

    private PropertySelector property;

    /**
     * Stored unchanged, with no trimming or case folding, so surrounding spaces count in the
     * comparison.
     */
    private String value;

    /**
     * @param property the property(classification) of the entity that is compared
     * @param value the text it must equal, compared case-sensitively
     */
    public PropertyEqualsFilter(PropertySelector property, String value)
    {
        this.property = property;
        this.value = value;
    }

    /**
     * The kind is the same for every instance and tells a caller that getProperty and getValue
     * hold the settings.
     */
    @Override
    public EntityFilterType getFilterType()
    {
        return EntityFilterType.PROPERTY_EQUALS;
    }

    public PropertySelector getProperty()
    {
        return property;
    }

    public String getValue()
    {
        return value;
    }

}
