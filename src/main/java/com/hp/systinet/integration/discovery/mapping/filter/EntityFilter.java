package com.hp.systinet.integration.discovery.mapping.filter;

import com.hp.systinet.integration.discovery.mapping.enums.EntityFilterType;

/**
 * Interface for filters for selection of discovered entities for further mapping.
 */
public interface EntityFilter
{

    /**
     * Lets callers dispatch on the filter kind without instanceof checks.
     */
    public EntityFilterType getFilterType();

}
