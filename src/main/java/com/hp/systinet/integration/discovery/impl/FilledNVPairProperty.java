package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;

/**
 * A filled property of type NAME_VALUE_PAIR: one name and one value, both texts, stored into a
 * name-value pair of the artifact property.
 */
public class FilledNVPairProperty extends FilledProperty {

    private final String name;
    private final String value;

    /**
     * @param propertyName name of the artifact property
     * @param name name of the pair
     * @param value value of the pair
     */
    public FilledNVPairProperty(String propertyName, String name, String value) {
        // This constructor always gives the type NAME_VALUE_PAIR; subclasses pass their own type
        // through the protected one.
        this(propertyName, PropertyType.NAME_VALUE_PAIR, name, value);
    }

    /**
     * For subclasses that store a pair under their own property type.
     *
     * @param propertyName name of the artifact property
     * @param propertyType type of the filled property
     * @param name name of the pair
     * @param value value of the pair
     */
    protected FilledNVPairProperty(String propertyName, PropertyType propertyType, String name, String value) {
        super(propertyName, propertyType);
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name of the pair.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of the pair.
     */
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Name and value are hashed null-safely; a null adds 0.
        result = prime * result + hash(name);
        result = prime * result + hash(value);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks class, property name and type first. Only after that does the cast below hold.
        if (!super.equals(obj)) {
            return false;
        }
        FilledNVPairProperty other = (FilledNVPairProperty) obj;
        // Both are compared null-safely, so two pairs with null names and equal values are equal.
        return same(name, other.name) && same(value, other.value);
    }

    @Override
    protected String valueToString() {
        // A null name or value shows as "null".
        return name + "=" + value;
    }
}
