package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * External key definition. EntityImporter bean can implement this interface to
 * simplify creation key.
 */
public interface ExternalKeyDefinition {

    /**
     * The uuid of the server artifact this key definition is for.
     */
    Uuid getServerArtifactUuid();

    String getServerArtifactType();

    String getExternalEntityArtifactType();

    /**
     * Names of the properties forming the key, matched by position with getKeyPropertyTypes.
     */
    String[] getKeyPropertyNames();

    public enum Type {
        TEXT, INTEGER, DATE
    }

    Type[] getKeyPropertyTypes();

    int getKeyPropertyCount();

}
