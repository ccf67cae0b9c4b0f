package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;

/**
 * A filled property of type CATEGORY: a taxonomy URI (the key) with the name and value of one of
 * its categories, stored into a category of the artifact property.
 */
public class FilledCategoryProperty extends FilledNVPairProperty {

    private final String key;

    /**
     * @param propertyName name of the artifact property
     * @param key the taxonomy URI
     * @param name the category name
     * @param value the category value
     */
    public FilledCategoryProperty(String propertyName, String key, String name, String value) {
        super(propertyName, PropertyType.CATEGORY, name, value);
        this.key = key;
    }

    /**
     * Returns the taxonomy URI.
     */
    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        // The taxonomy URI is mixed in, so categories with the same name and value in different
        // taxonomies hash apart.
        return 31 * super.hashCode() + hash(key);
    }

    @Override
    public boolean equals(Object obj) {
        // The cast cannot fail: super.equals is false unless obj has exactly this class, and &&
        // skips the cast then.
        return super.equals(obj) && same(key, ((FilledCategoryProperty) obj).key);
    }

    @Override
    protected String valueToString() {
        return "(" + key + ", " + getName() + ", " + getValue() + ")";
    }
}
