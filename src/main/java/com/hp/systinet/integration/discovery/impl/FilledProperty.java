package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;

/**
 * One property value that an importer has filled in for a discovered artifact: the name of the
 * artifact property it goes to and its type. The type decides the concrete class:
 * FilledNVPairProperty for NAME_VALUE_PAIR, FilledCategoryProperty for CATEGORY and
 * FilledSingleProperty for all simple types.
 * <p/>
 * Filled properties are kept in hash sets, so equal properties (same class, name, type and value)
 * are held once.
 */
public abstract class FilledProperty {

    private final String propertyName;
    private final PropertyType propertyType;

    /**
     * @param propertyName name of the artifact property, never null
     * @param propertyType type of the property, never null
     */
    protected FilledProperty(String propertyName, PropertyType propertyType) {
        this.propertyName = propertyName;
        this.propertyType = propertyType;
    }

    /**
     * Returns the name of the artifact property this value goes to.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Returns the type of the property.
     */
    public PropertyType getPropertyType() {
        return propertyType;
    }

    /**
     * Hash of the name and the type; subclasses add their values.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The property name and type must not be null. A null throws NullPointerException here and
        // in equals.
        result = prime * result + propertyName.hashCode();
        // An enum hashes by identity. The hash is stable within one JVM but not across runs, so it
        // must not be stored.
        result = prime * result + propertyType.hashCode();
        return result;
    }

    /**
     * Equal when the other object is of the same class with the same name and type; subclasses
     * call this first and then compare their values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof: a FilledCategoryProperty never equals a
        // FilledNVPairProperty with the same name, type and pair. This keeps equals symmetric
        // while subclasses add fields.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        FilledProperty other = (FilledProperty) obj;
        // Enum constants are compared by identity.
        return propertyName.equals(other.propertyName) && propertyType == other.propertyType;
    }

    /**
     * Gives for example "serviceName(text)=Orders".
     */
    @Override
    public String toString() {
        return propertyName + "(" + propertyType + ")=" + valueToString();
    }

    /**
     * Text of the value part of toString.
     */
    protected abstract String valueToString();

    /**
     * Null-safe equality of two values.
     */
    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Null-safe hash of a value; null hashes as 0.
     */
    static int hash(Object value) {
        return value == null ? 0 : value.hashCode();
    }
}
