package com.hp.systinet.integration.discovery.mapping.enums;

/**
 * Types of a value of an artifact property.
 */

public enum ValueSelectorType
{

    /**
     * Tells where a mapped property value comes from.
     */
    CONSTANT_VALUE,

    PROPERTY,

    RELATION_PROPERTY,

    RELATED_ENTITY_PROPERTY;
}
