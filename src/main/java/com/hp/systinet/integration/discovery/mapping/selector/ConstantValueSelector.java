package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;

/**
 * Selector that gives the same text for every entity, whatever the entity holds.
 */
public class ConstantValueSelector implements ValueSelector {
    /** the constant text, as written in the mapping configuration */
    private String value;

    /**
     * @param value the constant text; the importer converts it to the property type of the rule
     */
    public ConstantValueSelector(String value) {
        this.value = value;
    }

    /**
     * Get the constant text
     * 
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public ValueSelectorType getSelectorType() {
        return ValueSelectorType.CONSTANT_VALUE;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // A null value hashes to 0, matching equals, which counts two nulls as equal.
        return (value == null) ? 0 : value.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A ConstantValueSelector never equals a PropertySelector, even when the constant text and
        // the property name are the same.
        if (!(obj instanceof ConstantValueSelector)) {
            return false;
        }
        ConstantValueSelector other = (ConstantValueSelector) obj;
        return (value == null) ? other.value == null : value.equals(other.value);
    }
}
