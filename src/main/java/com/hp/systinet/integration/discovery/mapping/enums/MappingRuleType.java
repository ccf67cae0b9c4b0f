package com.hp.systinet.integration.discovery.mapping.enums;

/**
 * Types of configurable mapping rules.
 */
public enum MappingRuleType
{

    /**
     * Returned by getMappingRuleType of each property mapping rule subclass.
     */
    SINGLE_PROPERTY, NAME_VALUE_PAIR, CATEGORY;

}
