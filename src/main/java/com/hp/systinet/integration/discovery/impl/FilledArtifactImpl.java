/*
 * Holds one artifact built by an importer: its external key and type, sets of properties, virtual
 * properties and relations, flags for whether it already exists or is auxiliary, and a
 * last-modification hash. Callers fill it through the add methods. The getters return the live
 * sets, so changes made through them alter the artifact itself. Each set drops an added element
 * that equals one already present.
 */
package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.FilledArtifact;

import java.util.HashSet;
import java.util.Set;

public class FilledArtifactImpl implements FilledArtifact {

    private ExternalKey externalKey;
    private String artifactType;
    /**
     * HashSets rely on element equals and hashCode; for FilledRelation that means two relations
     * with the same name, direction and target key collapse into one.
     */
    private Set<FilledProperty> properties = new HashSet<FilledProperty>();
    private Set<FilledSingleProperty> virtualProperties = new HashSet<FilledSingleProperty>();
    private Set<FilledRelation> relations = new HashSet<FilledRelation>();
    private boolean existing;
    private boolean auxiliary;
    /**
     * Stays null until setLastModificationHash is called; no constructor sets it.
     */
    private String lastModificationHash;

    public FilledArtifactImpl(ExternalKey externalKey, String artifactType) {
        // The short constructor marks the artifact as neither existing nor auxiliary.
        this(externalKey, artifactType, false, false);
    }

    public FilledArtifactImpl(ExternalKey externalKey, String artifactType,
                              boolean existing, boolean auxiliary) {
        this.externalKey = externalKey;
        this.artifactType = artifactType;
        this.existing = existing;
        this.auxiliary = auxiliary;
    }

    public ExternalKey getExternalKey() {
        return externalKey;
    }

    public String getArtifactType() {
        return artifactType;
    }


    /**
     * Returns the live set rather than a copy.
     */
    public Set<FilledProperty> getProperties() {
        return properties;
    }

    public Set<FilledSingleProperty> getVirtualProperties() {
        return virtualProperties;
    }

    public Set<FilledRelation> getRelations() {
        return relations;
    }

    public void addProperty(FilledProperty property) {
        properties.add(property);
    }

    public void addVirtualProperty(FilledSingleProperty singleProperty) {
        virtualProperties.add(singleProperty);
    }

    public void addRelation(FilledRelation relation) {
        relations.add(relation);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[ FilledArtifact ]\n");
        // The external key must not be null here, or building the string throws a
        // NullPointerException.
        sb.append("External key: ").append(externalKey.toString()).append("\n");
        sb.append("ArtifactType: ").append(artifactType).append("\n");

        // Empty sections are left out entirely, and elements print in hash order, not in the order
        // they were added.
        if (properties.size() > 0) {
            sb.append("properties: \n");
            for (FilledProperty fp : properties) {
                sb.append("   ").append(fp.toString()).append("\n");
            }
        }
        if (virtualProperties.size() > 0) {
            sb.append("virtual properties: \n");
            for (FilledSingleProperty fsp : virtualProperties) {
                sb.append("   ").append(fsp.toString()).append("\n");
            }
        }

        if (relations.size() > 0) {
            sb.append("relations: \n");
            for (FilledRelation fr : relations) {
                sb.append("   ").append(fr.toString()).append("\n");
            }
        }

        return sb.toString();
    }

    public boolean isExisting() {
        return existing;
    }

    public void setExisting(boolean existing) {
        this.existing = existing;
    }


    public boolean isAuxiliary() {
        return auxiliary;
    }

    public void setAuxiliary(boolean auxiliary) {
        this.auxiliary = auxiliary;
    }

    public String getLastModificationHash() {
        return lastModificationHash;
    }

    public void setLastModificationHash(String lastModificationHash) {
        this.lastModificationHash = lastModificationHash;
    }
}
