/*
 * External key for generic importer entities whose entity name is always the fixed ENTITY_NAME
 * constant, with key values handled by ExternalKey.
 */
package com.hp.systinet.integration.discovery.impl;

/**
 * External key for generic importer entities.
 */
public class GenericExternalKey extends ExternalKey {

    public static final String ENTITY_NAME = "GenericExternalKey_EntityName";

    public GenericExternalKey(int size) {
        super(size);
    }

    public GenericExternalKey(Object[] keyPropertyValues) {
        super(keyPropertyValues);
    }

    public String getEntityName() {
        return ENTITY_NAME;
    }
}
