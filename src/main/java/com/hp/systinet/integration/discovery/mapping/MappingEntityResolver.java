/*
 * Serves the mapping schema from the classpath instead of fetching it by its system identifier. A
 * system id that contains the schema file name anywhere gets the META-INF copy. Any other id, or a
 * null one, returns null, which under SAX leaves the parser to resolve it in its default way.
 */
package com.hp.systinet.integration.discovery.mapping;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Entity resolver that uses local file for mapping xsd. It avoids to resolver reaching the Internet.
 */
public class MappingEntityResolver implements EntityResolver
{

    private static final String MAPPING_XSD_NAME = "entity-mapping-1.0.xsd";

    private static final String MAPPING_XSD_PATH = "META-INF/" + MAPPING_XSD_NAME;

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    {

        if (systemId != null && systemId.contains(MAPPING_XSD_NAME))
        {
            // getResourceAsStream returns null when the resource is not on the classpath, and the
            // InputSource is then built with no stream.
            InputStream is = getClass().getClassLoader().getResourceAsStream(MAPPING_XSD_PATH);
            return new InputSource(is);
        }
        return null;
    }

}
