package com.hp.systinet.integration.discovery.mapping.filter;

import com.hp.systinet.integration.discovery.mapping.enums.EntityFilterType;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;

/**
 * Passes the entities whose selected property(classification) matches a pattern in which "%"
 * stands for any run of characters (none included) and "_" for exactly one character; every other
 * character stands for itself, compared case-sensitively.
 */
public class PropertyLikeFilter implements EntityFilter
{

    private PropertySelector property;

    /**
     * For example "Order%" matches "Order" and "Orders", and "Ord_r" matches "Order" but not
     * "Ordr", since the whole value must match.
     */
    private String pattern;

    /**
     * @param property the property(classification) of the entity that is compared
     * @param pattern the pattern the whole value must match
     */
    public PropertyLikeFilter(PropertySelector property, String pattern)
    {
        this.property = property;
        // Stored as written; "%" and "_" always act as wildcards and are not escaped here.
        this.pattern = pattern;
    }

    @Override
    public EntityFilterType getFilterType()
    {
        return EntityFilterType.PROPERTY_LIKE;
    }

    public PropertySelector getProperty()
    {
        return property;
    }

    public String getPattern()
    {
        return pattern;
    }

}
