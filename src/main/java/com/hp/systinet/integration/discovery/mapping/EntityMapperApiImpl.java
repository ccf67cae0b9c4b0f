package com.hp.systinet.integration.discovery.mapping;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.EntityMapperApi;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.AttributeValues;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.Attributes;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.DefaultAttributeValues;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.Elements;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.QNames;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;
import com.hp.systinet.integration.discovery.mapping.filter.EntityFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyEqualsFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyIsSetFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyLikeFilter;
import com.hp.systinet.integration.discovery.mapping.filter.RelationExistsFilter;
import com.hp.systinet.integration.discovery.mapping.rule.CategoryMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.NameValuePairMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.PropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.RelationMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.SinglePropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.selector.ConstantValueSelector;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelatedEntityPropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationPropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationSelector;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * EntityMapperApi implementation: reads the entity mapping configuration (schema
 * META-INF/entity-mapping-1.0.xsd, resolved from the classpath through MappingEntityResolver, never
 * from the network) and returns the part of it that applies to one server.
 */
public class EntityMapperApiImpl implements EntityMapperApi
{

    private static final Log log = LogFactory.getLog(EntityMapperApiImpl.class);

    /**
     * System id under which the schema is asked of the resolver; it is the location a mapping
     * document names in xsi:schemaLocation.
     */
    private static final String SCHEMA_SYSTEM_ID = MappingConfigurationConstants.MAPPING_NAMESPACE
            + "/entity-mapping-1.0.xsd";

    /**
     * One resolver per mapper; it serves the schema from the classpath to getSchema.
     */
    private final EntityResolver entityResolver = new MappingEntityResolver();

    /**
     * Compiled once on first use; a Schema is thread-safe.
     */
    private Schema schema;

    /**
     * {@inheritDoc}
     * <p>
     * The caller passes the server artifact type and the server artifact path in the two string
     * parameters. The configuration is that of the serverInstance whose type equals the server
     * artifact type and whose href equals the path; failing that, of the first one of that type
     * whose href is "*" (also when href is omitted). A document that is not well formed or breaks
     * the schema fails with SAXException.
     * 
     * @throws DiscoveryException when no server instance applies to the server
     */
    public MappingConfiguration loadMappingConfiguration(InputStream inputStream, String serverArtifactType,
            String serverArtifactPath) throws SAXException, IOException, DiscoveryException
    {
        // Guarded so the message string is only built when debug logging is on.
        if (log.isDebugEnabled())
        {
            log.debug("loadMappingConfiguration(" + serverArtifactType + "," + serverArtifactPath + ")");
        }
        // The whole document is parsed and validated before the server instance is looked up. An
        // invalid document fails with SAXException even when a matching instance exists.
        Element root = parse(inputStream);

        Element serverInstance = findServerInstance(root, serverArtifactType, serverArtifactPath);
        if (serverInstance == null)
        {
            throw new DiscoveryException(new DiscoveryL10n("entityMapperApi.err.noServerInstance").arg(
                    serverArtifactType).arg(serverArtifactPath));
        }
        return readServerInstance(serverInstance);
    }

    /**
     * Parses the stream namespace-aware and validates it against the mapping schema. Validation
     * errors are thrown, not only reported.
     */
    private Element parse(InputStream inputStream) throws SAXException, IOException
    {
        // A new factory and builder per call, since neither is thread-safe; only the compiled
        // schema is shared.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed by getElements and readEntityFilter, which compare namespace URIs and local
        // names. Without it getLocalName returns null.
        factory.setNamespaceAware(true);
        // The schema validates while parsing, so the readers below can rely on the document
        // structure.
        factory.setSchema(getSchema());
        DocumentBuilder builder;
        try
        {
            builder = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            // Wrapped so callers see parse setup failures as SAXException, the only parse failure
            // this method declares.
            throw new SAXException(e);
        }
        builder.setErrorHandler(new ErrorHandler()
        {
            // Warnings are logged and parsing goes on.
            public void warning(SAXParseException exception)
            {
                log.warn(exception.getMessage());
            }

            // Schema violations arrive here; rethrowing stops the parse.
            public void error(SAXParseException exception) throws SAXException
            {
                throw exception;
            }

            public void fatalError(SAXParseException exception) throws SAXException
            {
                // A document that is not well formed arrives here.
                throw exception;
            }
        });
        // The stream is left open; the caller owns and closes it.
        return builder.parse(new InputSource(inputStream)).getDocumentElement();
    }

    /**
     * Compiles the schema served by the resolver on the first call.
     */
    private synchronized Schema getSchema() throws SAXException, IOException
    {
        // Guarded by the method lock, so concurrent first calls compile the schema only once.
        if (schema == null)
        {
            // The system id is also set on the StreamSource, giving relative references inside the
            // schema a base.
            InputStream is = entityResolver.resolveEntity(null, SCHEMA_SYSTEM_ID).getByteStream();
            try
            {
                schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
                        new StreamSource(is, SCHEMA_SYSTEM_ID));
            }
            finally
            {
                // Closed even when compilation fails. The field then stays null, so the next call
                // tries again.
                is.close();
            }
        }
        return schema;
    }

    /**
     * Returns the server instance of the given type whose href is the given path, else the first one
     * of that type with the wildcard href, else null.
     */
    private Element findServerInstance(Element root, String serverArtifactType, String serverArtifactPath)
    {
        // Only the first wildcard instance of the type is kept; later wildcards are ignored.
        Element wildcard = null;
        for (Element serverInstance : getElements(root, QNames.SERVER_INSTANCE))
        {
            // DOM getAttribute returns "" when absent, and equals(null) is false, so a null server
            // type never matches.
            if (!serverInstance.getAttribute(Attributes.TYPE).equals(serverArtifactType))
            {
                continue;
            }
            // An absent href counts as the wildcard.
            String href = getAttribute(serverInstance, Attributes.HREF, DefaultAttributeValues.HREF);
            // An exact match wins at once, even over a wildcard earlier in the document.
            if (href.equals(serverArtifactPath))
            {
                return serverInstance;
            }
            if (wildcard == null && href.equals(DefaultAttributeValues.HREF))
            {
                wildcard = serverInstance;
            }
        }
        return wildcard;
    }

    /**
     * Builds the configuration from the artifact mappings and relation definitions of one server
     * instance, in document order.
     */
    private MappingConfiguration readServerInstance(Element serverInstance) throws SAXException
    {
        String type = serverInstance.getAttribute(Attributes.TYPE);
        // For a wildcard instance this is the wildcard value, not the requested path. It is
        // recorded on every artifact mapping.
        String href = getAttribute(serverInstance, Attributes.HREF, DefaultAttributeValues.HREF);
        List<ArtifactMapping> artifactMappings = new ArrayList<ArtifactMapping>();
        List<RelationMappingRule> relationMappingRules = new ArrayList<RelationMappingRule>();

        for (Element mapArtifact : getElements(serverInstance, QNames.MAP_ARTIFACT))
        {
            ArtifactMapping mapping = new ArtifactMapping(mapArtifact.getAttribute(Attributes.ARTIFACT_TYPE),
                    mapArtifact.getAttribute(Attributes.ENTITY_TYPE), type, href);

            // Both collections are always set, empty when the element is absent.
            List<EntityFilter> filters = new ArrayList<EntityFilter>();
            // Filters from several entityFilter elements are merged into one list in document
            // order.
            for (Element entityFilter : getElements(mapArtifact, QNames.ENTITY_FILTER))
            {
                for (Element filter : getElements(entityFilter, null))
                {
                    filters.add(readEntityFilter(filter));
                }
            }
            mapping.setEntityFilters(filters);

            List<PropertyMappingRule> rules = new ArrayList<PropertyMappingRule>();
            for (Element mappingRules : getElements(mapArtifact, QNames.MAPPING_RULES))
            {
                for (Element rule : getElements(mappingRules, null))
                {
                    rules.add(readPropertyMappingRule(rule));
                }
            }
            mapping.setMappingRules(rules);

            // Relation rules of all mappings go into one shared list, each starting at this
            // mapping's key.
            for (Element relationDef : getElements(mapArtifact, QNames.RELATION_DEF))
            {
                readRelationDef(mapping.getKey(), relationDef, relationMappingRules);
            }
            artifactMappings.add(mapping);
        }
        return new MappingConfiguration(artifactMappings, relationMappingRules);
    }

    /**
     * Reads one propertyEquals, propertyLike, propertyIsSet or relationExists element.
     */
    private EntityFilter readEntityFilter(Element filter) throws SAXException
    {
        // The local name is compared, so any prefix works for the mapping namespace.
        String kind = filter.getLocalName();
        if (Elements.RELATION_EXISTS.equals(kind))
        {
            return new RelationExistsFilter(new RelationSelector(filter.getAttribute(Attributes.NAME),
                    getDirection(filter), getAttribute(filter, Attributes.RELATED_ENTITY, null)));
        }
        // Read only for the property filters. An attribute classification with an unknown property
        // name fails here.
        PropertySelector property = readPropertySelector(filter);
        if (Elements.PROPERTY_EQUALS.equals(kind))
        {
            // The element text is passed untrimmed, so surrounding whitespace is part of the
            // value.
            return new PropertyEqualsFilter(property, filter.getTextContent());
        }
        if (Elements.PROPERTY_LIKE.equals(kind))
        {
            return new PropertyLikeFilter(property, filter.getTextContent());
        }
        if (Elements.PROPERTY_IS_SET.equals(kind))
        {
            return new PropertyIsSetFilter(property);
        }
        // Reached only for an element the schema allows but this method does not know.
        throw new IllegalStateException("Unexpected entity filter " + kind);
    }

    /**
     * Reads one mapProperty or mapVirtualProperty element: a name-value pair type gives a
     * NameValuePairMappingRule, category a CategoryMappingRule (both need the name attribute), any
     * other type a SinglePropertyMappingRule.
     */
    private PropertyMappingRule readPropertyMappingRule(Element rule) throws SAXException
    {
        // Only the element name marks a rule as virtual.
        boolean isVirtual = Elements.MAP_VIRTUAL_PROPERTY.equals(rule.getLocalName());
        String propertyName = rule.getAttribute(Attributes.PROPERTY_NAME);
        PropertyType propertyType = PropertyType.getValueOf(getAttribute(rule, Attributes.TYPE,
                DefaultAttributeValues.PROPERTY_TYPE));
        // Null when absent, so an empty name="" passes the check below.
        String name = getAttribute(rule, Attributes.NAME, null);
        // The schema allows exactly one selector element inside.
        ValueSelector selector = readValueSelector(getElements(rule, null).get(0));

        if (propertyType == PropertyType.NAME_VALUE_PAIR || propertyType == PropertyType.CATEGORY)
        {
            // Checked here rather than by the schema, for name-value pair and category rules.
            if (name == null)
            {
                throw new SAXException(new DiscoveryL10n("entityMapperApi.err.nameRequired").arg(propertyName)
                        .arg(propertyType).getString());
            }
            if (propertyType == PropertyType.CATEGORY)
            {
                return new CategoryMappingRule(propertyName, isVirtual, name, selector);
            }
            return new NameValuePairMappingRule(propertyName, isVirtual, name, selector);
        }
        return new SinglePropertyMappingRule(propertyName, propertyType, isVirtual, selector);
    }

    /**
     * Reads one constantValue, property, relation or entity element.
     */
    private ValueSelector readValueSelector(Element selector) throws SAXException
    {
        String kind = selector.getLocalName();
        if (Elements.CONSTANT_VALUE.equals(kind))
        {
            return new ConstantValueSelector(selector.getTextContent());
        }
        // Relation and entity selectors reuse the property name and classification, so the
        // attribute check applies to them too.
        PropertySelector property = readPropertySelector(selector);
        if (Elements.PROPERTY.equals(kind))
        {
            return property;
        }
        // The DOM getAttribute gives "" when absent, unlike the getAttribute helper below, which
        // gives null.
        String relationName = selector.getAttribute(Attributes.NAME);
        RelationDirection direction = getDirection(selector);
        String targetEntityType = getAttribute(selector, Attributes.TARGET_ENTITY_TYPE, null);
        if (Elements.RELATION.equals(kind))
        {
            return new RelationPropertySelector(property.getPropertyName(), property.getClassification(),
                    relationName, direction, targetEntityType);
        }
        if (Elements.ENTITY.equals(kind))
        {
            return new RelatedEntityPropertySelector(property.getPropertyName(), property.getClassification(),
                    relationName, direction, targetEntityType);
        }
        throw new IllegalStateException("Unexpected value selector " + kind);
    }

    /**
     * Reads the propertyName and classification attributes. An attribute classification names the
     * entity's id or type; any other name is refused.
     */
    private PropertySelector readPropertySelector(Element element) throws SAXException
    {
        String propertyName = element.getAttribute(Attributes.PROPERTY_NAME);
        String classification = getAttribute(element, Attributes.CLASSIFICATION,
                DefaultAttributeValues.CLASSIFICATION);
        // Applies after the default classification is filled in. For example, an attribute
        // classification with propertyName "name" is refused.
        if (AttributeValues.CLASSIFICATION_ATTRIBUTE.equals(classification)
                && !AttributeValues.PROPERTYNAME_ID.equals(propertyName)
                && !AttributeValues.PROPERTYNAME_TYPE.equals(propertyName))
        {
            throw new SAXException(new DiscoveryL10n("entityMapperApi.err.unknownEntityAttribute").arg(
                    propertyName).getString());
        }
        return new PropertySelector(propertyName, classification);
    }

    /**
     * Adds one relation mapping rule per mapRelation of the relationDef. The relationDef gives the
     * entity relation and the target entity type, each mapRelation the artifact relation and the
     * target artifact type; the start is the enclosing artifact mapping.
     */
    private void readRelationDef(ArtifactMappingKey startKey, Element relationDef, List<RelationMappingRule> rules)
    {
        String entityRelName = relationDef.getAttribute(Attributes.NAME);
        RelationDirection entityRelDirection = getDirection(relationDef);
        // "" when absent, since the DOM getAttribute is used.
        String targetEntityType = relationDef.getAttribute(Attributes.TARGET_ENTITY_TYPE);
        for (Element mapRelation : getElements(relationDef, null))
        {
            // Pairs the mapRelation's artifact type with the relationDef's entity type. This gives
            // the same key as the target artifact mapping, since keys compare by value.
            ArtifactMappingKey targetKey = new ArtifactMappingKey(
                    mapRelation.getAttribute(Attributes.TARGET_ARTIFACT_TYPE), targetEntityType);
            // The artifact relation direction comes from mapRelation and the entity relation
            // direction from relationDef. Each falls back to the default when absent.
            rules.add(new RelationMappingRule(startKey, targetKey, mapRelation.getAttribute(Attributes.NAME),
                    entityRelName, getDirection(mapRelation), entityRelDirection));
        }
    }

    private static RelationDirection getDirection(Element element)
    {
        return RelationDirection.getValueOf(getAttribute(element, Attributes.DIRECTION,
                DefaultAttributeValues.DIRECTION));
    }

    /**
     * Returns the value of an unqualified attribute, or the default when the attribute is absent.
     */
    private static String getAttribute(Element element, String name, String defaultValue)
    {
        // Matches only attributes without a namespace. Unlike Element.getAttribute, it tells an
        // absent attribute from an empty one.
        Attr attr = element.getAttributeNodeNS(null, name);
        return (attr == null) ? defaultValue : attr.getValue();
    }

    /**
     * Returns the child elements with the given qualified name, or all child elements when the name
     * is null, in document order.
     */
    private static List<Element> getElements(Element parent, QName name)
    {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Text and comment nodes are skipped. A QName's namespace is never null, so an element
            // in no namespace (null URI) never matches a named lookup.
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || (name.getNamespaceURI().equals(node.getNamespaceURI()) && name
                            .getLocalPart().equals(node.getLocalName()))))
            {
                elements.add((Element) node);
            }
        }
        return elements;
    }

}
