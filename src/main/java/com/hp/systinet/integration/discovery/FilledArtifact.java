/*
 * Artifact assembled from discovered data: an external key and a type, plus sets of properties,
 * virtual properties and relations that grow through the add methods. It also carries flags for
 * whether it already exists and whether it is auxiliary, and a modification hash, all set by
 * callers.
 */
package com.hp.systinet.integration.discovery;

import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.FilledProperty;
import com.hp.systinet.integration.discovery.impl.FilledRelation;
import com.hp.systinet.integration.discovery.impl.FilledSingleProperty;

import java.util.Set;

public interface FilledArtifact {

    ExternalKey getExternalKey();

    String getArtifactType();

    Set<FilledProperty> getProperties();

    Set<FilledSingleProperty> getVirtualProperties();

    Set<FilledRelation> getRelations();

    void addProperty(FilledProperty toAdd);

    void addVirtualProperty(FilledSingleProperty toAdd);

    void addRelation(FilledRelation toAdd);

    boolean isExisting();

    void setExisting(boolean existing);

    // artifact should not be mapped
    boolean isAuxiliary();

    // artifact should not be mapped
    void setAuxiliary(boolean auxiliary);

    String getLastModificationHash();

    void setLastModificationHash(String hash);

}
