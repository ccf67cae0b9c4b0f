package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;

/**
 * Class, which specifies relation to related entities
 */
public class RelationSelector {
    /** relation name which identifies relation which related entities might have */
    private String relationName;

    /** specifies relation direction from target artifact; see RelationDirection for possible values */
    private RelationDirection relationDirection;

    /**
     * if specified, this is the required entity type - related entity in defined relation has to conform to this
     * entity type
     */
    private String targetEntityType;

    /**
     * @param relationName
     * @param relationDirection
     * @param targetEntityType
     */
    public RelationSelector(String relationName, RelationDirection relationDirection, String targetEntityType) {
        // No argument is checked here; all three may be null and are compared as such in equals.
        this.relationName = relationName;
        this.relationDirection = relationDirection;
        this.targetEntityType = targetEntityType;
    }

    /**
     * Get relation name which identifies relation which related entities might have
     * 
     * @return the relationName
     */
    public String getRelationName() {
        return relationName;
    }

    /**
     * Specifies relation direction from target artifact; see RelationDirection for possible values
     * 
     * @return the relationDirection
     */
    public RelationDirection getRelationDirection() {
        return relationDirection;
    }

    /**
     * if specified, this is the required entity type - related entity in defined relation has to conform to this
     * entity type
     * 
     * @return the targetEntityType
     */
    public String getTargetEntityType() {
        return targetEntityType;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Unlike RelationPropertySelector, there is no superclass state, so hashing starts from 1
        // and covers only the three relation fields.
        int result = 1;
        // Each null field contributes 0; keep this field set identical to the one compared in
        // equals so equal selectors share a hash.
        result = prime * result + ((relationDirection == null) ? 0 : relationDirection.hashCode());
        result = prime * result + ((relationName == null) ? 0 : relationName.hashCode());
        result = prime * result + ((targetEntityType == null) ? 0 : targetEntityType.hashCode());
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because instanceof is used, any subclass with equal fields is treated as equal to this
        // selector.
        if (!(obj instanceof RelationSelector)) {
            return false;
        }
        RelationSelector other = (RelationSelector) obj;
        // Null-safe comparison: two null values are equal, and null never equals a set value.
        if (relationDirection == null) {
            if (other.relationDirection != null) {
                return false;
            }
        } else if (!relationDirection.equals(other.relationDirection)) {
            return false;
        }
        if (relationName == null) {
            if (other.relationName != null) {
                return false;
            }
        } else if (!relationName.equals(other.relationName)) {
            return false;
        }
        if (targetEntityType == null) {
            if (other.targetEntityType != null) {
                return false;
            }
        } else if (!targetEntityType.equals(other.targetEntityType)) {
            return false;
        }
        return true;
    }
}
