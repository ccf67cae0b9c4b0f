/*
 * Holds one relation mapping: the mapping keys of the start and target artifacts, plus a relation
 * name and a direction on each of the entity side and the artifact side. All six fields are set
 * only in the constructor and only read afterwards. equals and hashCode cover all six, so rules
 * can be set members or map keys, while toString shows only the keys and the names.
 */
package com.hp.systinet.integration.discovery.mapping.rule;

import com.hp.systinet.integration.discovery.mapping.ArtifactMappingKey;
import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;

/**
 * Rule for mapping a relation presented by two entities in a discovery model to a relation among to artifacts.
 */
public class RelationMappingRule
{

    private ArtifactMappingKey startAMKey;

    private ArtifactMappingKey targetAMKey;

    private RelationDirection entityRelDirection;

    private RelationDirection artifactRelDirection;

    private String entityRelName;

    private String artifactRelName;

    /**
     * The parameters run artifact name, entity name, artifact direction, entity direction, which
     * is a different order from the fields. Swapped arguments of the same type compile and
     * silently build the wrong rule. Nulls are accepted: equals and hashCode tolerate them.
     */
    public RelationMappingRule(ArtifactMappingKey startAMKey, ArtifactMappingKey targetAMKey, String artifactRelName,
            String entityRelName, RelationDirection artifactRelDirection, RelationDirection entityRelDirection)
    {
        super();
        this.startAMKey = startAMKey;
        this.targetAMKey = targetAMKey;
        this.entityRelDirection = entityRelDirection;
        this.artifactRelDirection = artifactRelDirection;
        this.entityRelName = entityRelName;
        this.artifactRelName = artifactRelName;
    }

    public ArtifactMappingKey getStartAMKey()
    {
        return startAMKey;
    }

    public ArtifactMappingKey getTargetAMKey()
    {
        return targetAMKey;
    }

    public RelationDirection getEntityRelDirection()
    {
        return entityRelDirection;
    }

    public RelationDirection getArtifactRelDirection()
    {
        return artifactRelDirection;
    }

    public String getEntityRelName()
    {
        return entityRelName;
    }

    public String getArtifactRelName()
    {
        return artifactRelName;
    }

    /**
     * Dereferences targetAMKey without a check, so it throws NullPointerException for a rule built
     * with a null target key, even though equals and hashCode accept that.
     */
    public String getTargetArtifactType()
    {
        return targetAMKey.getArtifactType();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Combines the same six fields that equals compares, with base 31 and null counting as 0,
        // so equal rules always hash alike.
        int result = 1;
        result = prime * result + ((artifactRelDirection == null) ? 0 : artifactRelDirection.hashCode());
        result = prime * result + ((artifactRelName == null) ? 0 : artifactRelName.hashCode());
        result = prime * result + ((entityRelDirection == null) ? 0 : entityRelDirection.hashCode());
        result = prime * result + ((entityRelName == null) ? 0 : entityRelName.hashCode());
        result = prime * result + ((startAMKey == null) ? 0 : startAMKey.hashCode());
        result = prime * result + ((targetAMKey == null) ? 0 : targetAMKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Uses instanceof rather than a class comparison, so an instance of a subclass can equal a
        // RelationMappingRule with the same fields.
        if (!(obj instanceof RelationMappingRule))
        {
            return false;
        }
        RelationMappingRule other = (RelationMappingRule) obj;
        // Each field below is compared null-safely: two nulls match, exactly one null fails, and
        // otherwise equals decides.
        if (artifactRelDirection == null)
        {
            if (other.artifactRelDirection != null)
            {
                return false;
            }
        }
        else if (!artifactRelDirection.equals(other.artifactRelDirection))
        {
            return false;
        }
        if (artifactRelName == null)
        {
            if (other.artifactRelName != null)
            {
                return false;
            }
        }
        else if (!artifactRelName.equals(other.artifactRelName))
        {
            return false;
        }
        if (entityRelDirection == null)
        {
            if (other.entityRelDirection != null)
            {
                return false;
            }
        }
        else if (!entityRelDirection.equals(other.entityRelDirection))
        {
            return false;
        }
        if (entityRelName == null)
        {
            if (other.entityRelName != null)
            {
                return false;
            }
        }
        else if (!entityRelName.equals(other.entityRelName))
        {
            return false;
        }
        if (startAMKey == null)
        {
            if (other.startAMKey != null)
            {
                return false;
            }
        }
        else if (!startAMKey.equals(other.startAMKey))
        {
            return false;
        }
        if (targetAMKey == null)
        {
            if (other.targetAMKey != null)
            {
                return false;
            }
        }
        else if (!targetAMKey.equals(other.targetAMKey))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Leaves out both directions, so rules that differ only in direction print identically,
        // for example "A>>(uses,dependsOn)>>B". The keys appear through their own toString.
        return startAMKey + ">>(" + artifactRelName + "," + entityRelName + ")>>" + targetAMKey;
    }

}
