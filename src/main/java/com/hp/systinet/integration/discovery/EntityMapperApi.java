package com.hp.systinet.integration.discovery;

import com.hp.systinet.integration.discovery.mapping.MappingConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.systinet.xml.XMLException;
import org.xml.sax.SAXException;

/**
 * Builds a mapping configuration from an XML stream for one server, identified by its artifact
 * type and path.
 */
public interface EntityMapperApi {

    MappingConfiguration loadMappingConfiguration(InputStream inputStream, String serverArtifactType, String serverArtifactPath) throws XMLException, SAXException, IOException, DiscoveryException;

}
