package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;

/**
 * Selector that selects a property(classification) of the mapped entity itself.
 * <p>
 * The classification is MappingConfigurationConstants.AttributeValues.CLASSIFICATION_PROPERTY for
 * a named property of the entity, or CLASSIFICATION_ATTRIBUTE for one of the entity's own
 * attributes, whose property name is then PROPERTYNAME_ID (the entity id) or PROPERTYNAME_TYPE
 * (the entity type).
 */
public class PropertySelector implements ValueSelector {
    /** name of the selected property, or id/type for an attribute */
    private String propertyName;

    /** property or attribute; see MappingConfigurationConstants.AttributeValues */
    private String classification;

    /**
     * Constructor - selector that selects property(classification) of the mapped entity
     * 
     * @param propertyName
     * @param classification
     */
    public PropertySelector(String propertyName, String classification) {
        // Neither argument is checked; null is kept and is treated as an ordinary value by equals
        // and hashCode.
        this.propertyName = propertyName;
        this.classification = classification;
    }

    /**
     * Get name of the selected property, or id/type for an attribute
     * 
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Get classification: property or attribute
     * 
     * @return the classification
     */
    public String getClassification() {
        return classification;
    }

    /** {@inheritDoc} */
    @Override
    public ValueSelectorType getSelectorType() {
        // Subclasses override this to report their own type.
        return ValueSelectorType.PROPERTY;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Covers the same two fields as equals; a null field adds 0.
        int result = 1;
        // Worked value: classification "a" ("a".hashCode() is 97) and a null name give (31 + 97) *
        // 31 = 3968. Swapping the two lines would change hash values but not equality.
        result = prime * result + ((classification == null) ? 0 : classification.hashCode());
        result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than getClass, so subclasses that add no fields of their own
        // (RelatedEntityPropertySelector) equal their superclass with the same fields.
        if (!(obj instanceof PropertySelector)) {
            // Equality ignores getSelectorType, so a hash set or map treats a PropertySelector and
            // a subclass selector with the same two fields as one key.
            return false;
        }
        PropertySelector other = (PropertySelector) obj;
        // A null classification equals only another null classification; the same holds for the
        // name below.
        if (classification == null) {
            if (other.classification != null) {
                return false;
            }
        } else if (!classification.equals(other.classification)) {
            return false;
        }
        if (propertyName == null) {
            if (other.propertyName != null) {
                return false;
            }
        } else if (!propertyName.equals(other.propertyName)) {
            return false;
        }
        return true;
    }
}
