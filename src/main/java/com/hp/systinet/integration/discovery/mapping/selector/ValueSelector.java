package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;

/**
 * Interface for Value Selector, which specifies, what value should be taken from source entity
 * 
 */
public interface ValueSelector {
    /**
     * Get selector type for this selector
     * 
     * @return selector type
     */
    public ValueSelectorType getSelectorType();
}
