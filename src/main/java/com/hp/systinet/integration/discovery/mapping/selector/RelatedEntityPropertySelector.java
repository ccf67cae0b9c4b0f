package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;
import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;

/**
 * Selector that selects primitive property(classification) belong to entity which is related to target entity
 *  by specified relation with specified relation direction
 * 
 */
public class RelatedEntityPropertySelector extends RelationPropertySelector {
    /**
     * Constructor - selector that selects property(classification) of entity related to target entity by specified
     * relation name and direction
     * 
     * @param propertyName
     * @param classification
     * @param relationName
     * @param relationDirection
     * @param targetEntityType
     */
    public RelatedEntityPropertySelector(String propertyName, String classification, String relationName,
            RelationDirection relationDirection, String targetEntityType) {
        // Passes every argument through unchanged, so equality and hashing stay those of
        // RelationPropertySelector; two selectors that differ only in concrete class compare
        // equal.
        super(propertyName, classification, relationName, relationDirection, targetEntityType);
    }

    /** {@inheritDoc} */
    @Override
    public ValueSelectorType getSelectorType() {
        // This type is all that tells this selector apart from a plain RelationPropertySelector
        // built with the same arguments.
        return ValueSelectorType.RELATED_ENTITY_PROPERTY;
    }
}
