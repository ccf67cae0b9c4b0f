package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;

/**
 * A filled property of a simple type (TEXT, INTEGER, BOOLEAN, DOUBLE, DATE or BINARY). Its value
 * is a typed Java object (String, Integer, Boolean, Double, Date), which may be null. A multiple
 * property holds a collection of such objects instead; an empty collection means no value.
 */
public class FilledSingleProperty extends FilledProperty {

    private final boolean multiple;
    private final Object value;

    /**
     * Creates a single-valued property.
     *
     * @param propertyName name of the artifact property
     * @param propertyType a simple property type
     * @param value the value, may be null
     */
    public FilledSingleProperty(String propertyName, PropertyType propertyType, Object value) {
        this(propertyName, propertyType, false, value);
    }

    /**
     * Creates a single- or multi-valued property.
     *
     * @param propertyName name of the artifact property
     * @param propertyType a simple property type
     * @param multiple true when value is a collection of values
     * @param value the value, or a collection of values when multiple is true
     */
    public FilledSingleProperty(String propertyName, PropertyType propertyType, boolean multiple, Object value) {
        super(propertyName, propertyType);
        this.multiple = multiple;
        this.value = value;
    }

    /**
     * True when getValue returns a collection of values.
     */
    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Returns the value, or for a multiple property the collection of the values.
     */
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are what Boolean.hashCode gives for true and false.
        result = prime * result + (multiple ? 1231 : 1237);
        // For a multiple property this is the collection's own hash. Changing the collection while
        // the property sits in a hash set breaks the lookup.
        result = prime * result + hash(value);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        FilledSingleProperty other = (FilledSingleProperty) obj;
        // A single-valued property never equals a multiple one, even with the same value object.
        // For collections their equals decides, so order counts for lists.
        return multiple == other.multiple && same(value, other.value);
    }

    @Override
    protected String valueToString() {
        // A null gives "null", and a collection lists its elements.
        return String.valueOf(value);
    }
}
