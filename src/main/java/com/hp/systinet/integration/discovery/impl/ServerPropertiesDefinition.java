package com.hp.systinet.integration.discovery.impl;

/**
 * Server properties definition. EntityImporter bean can implement this interface to
 * simplify creation key.
 */
public interface ServerPropertiesDefinition {

    /**
     * @return names of required server properties for the entity - like atts in bridge
     */
    String[] getPropertyNames();
}
