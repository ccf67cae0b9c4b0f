package com.hp.systinet.integration.discovery.mapping.selector;

import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;
import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;

/**
 * Property selector that selects property(classification) belongs to adjacent target entity.
 */
public class RelationPropertySelector extends PropertySelector {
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
     * Constructor - selector that selects property(classification) of entity related to target entity by specified
     * relation name and direction
     * 
     * @param propertyName
     * @param classification
     * @param relationName
     * @param relationDirection
     * @param targetEntityType
     */
    public RelationPropertySelector(String propertyName, String classification, String relationName,
            RelationDirection relationDirection, String targetEntityType) {
        // The property name and classification are held by PropertySelector and take part in its
        // equals and hashCode, which this class chains to.
        super(propertyName, classification);
        this.relationName = relationName;
        this.relationDirection = relationDirection;
        // Any of the three relation fields may be null; equals and hashCode treat null as a
        // distinct value rather than rejecting it.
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
    public ValueSelectorType getSelectorType() {
        // Subclasses override this to report their own type; the relation fields stay the same.
        return ValueSelectorType.RELATION_PROPERTY;
    }

    /** {@inheritDoc} */

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash so that property name and classification also count,
        // matching equals, which calls super.equals first.
        int result = super.hashCode();
        // The field order here must not change independently of equals; a null field adds 0, so
        // for example all three null leaves the result as 31*31*31*super.hashCode().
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
        // Super is checked before the instanceof test, so the superclass comparison alone decides
        // against objects of other types.
        if (!super.equals(obj)) {
            return false;
        }
        // Uses instanceof rather than getClass, so a RelatedEntityPropertySelector equals a
        // RelationPropertySelector with the same fields.
        if (!(obj instanceof RelationPropertySelector)) {
            return false;
        }
        RelationPropertySelector other = (RelationPropertySelector) obj;
        // Two nulls match each other; a null and a non-null never match.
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
