package com.hp.systinet.integration.discovery.mapping;

/**
 * Identifies an artifact mapping by the artifact type it creates and the discovered entity type it
 * reads. Relation mapping rules name their start and target mappings by this key.
 */
public class ArtifactMappingKey
{

    /**
     * Both fields are final, so the hash code never changes while the key sits in a map or set.
     */
    private final String artifactType;

    private final String entityType;

    /**
     * @param artifactType SDM name of the artifact type the entities are mapped to
     * @param entityType type of the discovered entities that are mapped
     */
    public ArtifactMappingKey(String artifactType, String entityType)
    {
        // No null check; a key with a null type is allowed and prints as "null".
        this.artifactType = artifactType;
        this.entityType = entityType;
    }

    public String getArtifactType()
    {
        return artifactType;
    }

    public String getEntityType()
    {
        return entityType;
    }

    /**
     * Both types take part, matching equals; a null type adds 0.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((artifactType == null) ? 0 : artifactType.hashCode());
        result = prime * result + ((entityType == null) ? 0 : entityType.hashCode());
        return result;
    }

    /**
     * Two keys are equal when both the artifact type and the entity type are equal. Null types
     * count as equal only to null.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // instanceof, so an instance of a subclass equals a plain key with the same two types.
        if (!(obj instanceof ArtifactMappingKey))
        {
            return false;
        }
        ArtifactMappingKey other = (ArtifactMappingKey) obj;
        if (artifactType == null ? other.artifactType != null : !artifactType.equals(other.artifactType))
        {
            return false;
        }
        if (entityType == null ? other.entityType != null : !entityType.equals(other.entityType))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the artifact type followed by the entity type in brackets, for example
     * "webServiceArtifact[service]".
     */
    @Override
    public String toString()
    {
        // A null type shows as "null", for example "null[service]".
        return artifactType + "[" + entityType + "]";
    }

}
