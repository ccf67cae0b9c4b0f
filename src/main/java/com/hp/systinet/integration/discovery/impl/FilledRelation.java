/*
 * Describes one relation from an artifact: the relation name, its direction and the external key
 * of the target artifact. equals and hashCode both compare all three fields and accept nulls, so
 * two relations built from the same values count as one set element.
 */
package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;

public class FilledRelation {

    private String relationName;
    private RelationDirection relationDirection;
    private ExternalKey targetArtifactExternalKey;

    public FilledRelation(String relationName, RelationDirection relationDirection, ExternalKey targetArtifactExternalKey) {
        this.relationName = relationName;
        this.relationDirection = relationDirection;
        this.targetArtifactExternalKey = targetArtifactExternalKey;
    }


    public String getRelationName() {
        return relationName;
    }

    public RelationDirection getRelationDirection() {
        return relationDirection;
    }

    public ExternalKey getTargetArtifactExternalKey() {
        return targetArtifactExternalKey;
    }

    /**
     * Folds direction, name and target key in that order with multiplier 31, a null field adding
     * 0, so objects that are equal under equals always get the same hash.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((relationDirection == null) ? 0 : relationDirection.hashCode());
        result = prime * result
                + ((relationName == null) ? 0 : relationName.hashCode());
        result = prime
                * result
                + ((targetArtifactExternalKey == null) ? 0
                : targetArtifactExternalKey.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // three fields compares equal.
        if (!(obj instanceof FilledRelation)) {
            return false;
        }

        FilledRelation other = (FilledRelation) obj;
        if (relationDirection == null) {
            if (other.relationDirection != null)
                return false;
        } else if (!relationDirection.equals(other.relationDirection))
            return false;
        if (relationName == null) {
            if (other.relationName != null)
                return false;
        } else if (!relationName.equals(other.relationName))
            return false;
        if (targetArtifactExternalKey == null) {
            if (other.targetArtifactExternalKey != null)
                return false;
        } else if (!targetArtifactExternalKey
                .equals(other.targetArtifactExternalKey))
            return false;
        return true;
    }

    public String toString() {
        // The target key must not be null here, unlike in equals and hashCode, which accept a null
        // key.
        return "(" + relationName + "," + relationDirection + "," + targetArtifactExternalKey.toString() + ")";
    }
}
