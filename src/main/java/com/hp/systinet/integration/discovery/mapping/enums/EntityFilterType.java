package com.hp.systinet.integration.discovery.mapping.enums;

/**
 * Types of filters for selection of entities that should be mapped to artifacts.
 */
public enum EntityFilterType
{

    /**
     * One constant for each filter element named in MappingConfigurationConstants.Elements.
     */
    PROPERTY_EQUALS,

    PROPERTY_LIKE,

    PROPERTY_IS_SET,

    RELATION_EXISTS;

}
