package com.hp.systinet.integration.discovery.mapping.filter;

import com.hp.systinet.integration.discovery.mapping.enums.EntityFilterType;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;

/**
 * Passes the entities that hold a value for the selected property(classification).
 */
public class PropertyIsSetFilter implements EntityFilter
{

    /**
     * The only setting: unlike the equals and like filters, there is no text to compare.
     */
    private PropertySelector property;

    /**
     * @param property the property(classification) of the entity that must be set
     */
    public PropertyIsSetFilter(PropertySelector property)
    {
        this.property = property;
    }

    @Override
    public EntityFilterType getFilterType()
    {
        // The kind tells a caller that only getProperty holds a setting.
        return EntityFilterType.PROPERTY_IS_SET;
    }

    public PropertySelector getProperty()
    {
        return property;
    }

}
