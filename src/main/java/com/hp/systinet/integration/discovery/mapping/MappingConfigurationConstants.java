/*
 * Holds the XML names the entity-mapping configuration uses: one namespace, the local names of
 * elements and attributes, qualified names built in that namespace, default attribute values, and
 * the allowed values of some attributes. Every member is a static final constant, grouped into
 * nested holder classes by kind.
 */
package com.hp.systinet.integration.discovery.mapping;

import javax.xml.namespace.QName;

/**
 * Mapping framework constants.
 */
public class MappingConfigurationConstants
{

    /**
     * Namespace used by every QName in QNames, so changing it changes all of those qualified names
     * together.
     */
    public static final String MAPPING_NAMESPACE = "http://hp.com/2008/02/soa/integration/discovery/mapping";

    // Elements
    public static final class Elements
    {

        public static final String PROPERTY_EQUALS = "propertyEquals";

        public static final String PROPERTY_LIKE = "propertyLike";

        public static final String PROPERTY_IS_SET = "propertyIsSet";

        public static final String RELATION_EXISTS = "relationExists";

        public static final String CONSTANT_VALUE = "constantValue";

        public static final String PROPERTY = "property";

        public static final String RELATION = "relation";

        public static final String ENTITY = "entity";

        public static final String MAP_PROPERTY = "mapProperty";

        public static final String MAP_VIRTUAL_PROPERTY = "mapVirtualProperty";

        public static final String MAP_RELATION = "mapRelation";

    }

    // Attributes
    public static final class Attributes
    {

        public static final String NAME = "name";

        public static final String CLASSIFICATION = "classification";

        public static final String DIRECTION = "direction";

        public static final String RELATED_ENTITY = "relatedEntity";

        public static final String ENTITY_TYPE = "entityType";

        public static final String ARTIFACT_TYPE = "artifactType";

        public static final String HREF = "href";

        public static final String TYPE = "type";

        public static final String PROPERTY_NAME = "propertyName";

        public static final String TARGET_ENTITY_TYPE = "targetEntityType";

        public static final String TARGET_ARTIFACT_TYPE = "targetArtifactType";
    }

    // QNames
    public static final class QNames
    {

        /**
         * Each QName here pairs MAPPING_NAMESPACE with a local name, so it matches an element only
         * when both the namespace and the local name are equal.
         */
        public static final QName SERVER_INSTANCE = new QName(MAPPING_NAMESPACE, "serverInstance");

        public static final QName MAP_ARTIFACT = new QName(MAPPING_NAMESPACE, "mapArtifact");

        public static final QName ENTITY_FILTER = new QName(MAPPING_NAMESPACE, "entityFilter");

        public static final QName MAPPING_RULES = new QName(MAPPING_NAMESPACE, "mappingRules");

        public static final QName RELATION_DEF = new QName(MAPPING_NAMESPACE, "relationDef");
    }

    // Default attributes
    public static final class DefaultAttributeValues
    {

        /**
         * Reuses AttributeValues.CLASSIFICATION_PROPERTY, so the default classification is
         * "property" and stays in step with the accepted value.
         */
        public static final String CLASSIFICATION = AttributeValues.CLASSIFICATION_PROPERTY;

        public static final String HREF = "*";

        /**
         * Equals RelationDirection.OUT's text, so RelationDirection.getValueOf turns this default
         * into OUT.
         */
        public static final String DIRECTION = "out";

        /**
         * Equals PropertyType.TEXT's text, so PropertyType.getValueOf turns this default into
         * TEXT.
         */
        public static final String PROPERTY_TYPE = "text";

    }

    // Attribute values
    public static final class AttributeValues
    {

        /**
         * The two values below are the classification choices; the comparison elsewhere is exact,
         * so case matters.
         */
        public static final String CLASSIFICATION_PROPERTY = "property";

        public static final String CLASSIFICATION_ATTRIBUTE = "attribute";

        public static final String PROPERTYNAME_ID = "id";

        public static final String PROPERTYNAME_TYPE = "type";

    }

}
