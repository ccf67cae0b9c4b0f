/*
 * Adapts a discovered FilledArtifact to the MatchingInput interface, so equality matching rules
 * can read its properties as repository PropertyValue objects. The artifact type comes straight
 * from the filled artifact. getPropertyValue finds the named filled property by a linear scan. It
 * then resolves that property's descriptor from the artifact type and converts the value through
 * TypeConverter according to its cardinality. Absent, unknown or relationship properties yield
 * null.
 */
package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.FilledProperty;
import com.hp.systinet.integration.discovery.persistence.TypeConverter;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;
import com.hp.systinet.repository.sdm.properties.PropertyValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;

/**
 * MatchingInput implementation for FilledArtifact
 * 
 */
public class FilledArtifactMatchingInput implements MatchingInput {

    private static final Log log = LogFactory.getLog(FilledArtifactMatchingInput.class);

    private FilledArtifact filledArtifact;

    /**
     * Descriptor of the filled artifact's type; it supplies each property's cardinality,
     * relationship flag and deprecation state. EntityMatcherApiImpl passes the registry descriptor
     * for the same type name.
     */
    private ArtifactDescriptor artifactDescriptor;

    /**
     * Constructor
     * 
     * @param filledArtifact
     * @param artifactDescriptor
     */
    public FilledArtifactMatchingInput(FilledArtifact filledArtifact, ArtifactDescriptor artifactDescriptor) {
        this.filledArtifact = filledArtifact;
        this.artifactDescriptor = artifactDescriptor;
    }

    /**
     * Get the name of Artifact which is used for Matching
     * 
     * @return Artifact name
     */
    public String getArtifactSdmName() {
        return filledArtifact.getArtifactType();
    }

    /**
     * Get the value of property with specified name
     * 
     * @param propertyName name of property which value should be returned
     * @return property value
     */
    public PropertyValue getPropertyValue(String propertyName) {
        FilledProperty property = null;
        // find the property with propertyName
        for (FilledProperty filledProperty : filledArtifact.getProperties()) {
            // The first property with an equal name wins if names repeat; a null propertyName
            // would throw NullPointerException here.
            if (propertyName.equals(filledProperty.getPropertyName())) {
                property = filledProperty;
                break;
            }
        }
        // An unset property returns null, which EntityMatcherApiImpl puts into the equality map as
        // a null value.
        if (property == null) {
            return null;
        }
        PropertyDescriptor pd;
        try {
            pd = artifactDescriptor.getPropertyDescriptor(propertyName);
        } catch (InvalidPropertyException e) {
            // A name unknown to the descriptor is logged and treated like an absent property, so
            // matching goes on instead of failing.
            L10n msg = new DiscoveryL10n("ArtifactBaseMatchingInput.invalidProperty").arg(propertyName).arg(
                    artifactDescriptor.getSdmName());
            log.error(msg.getString());
            return null;
        }
        // A relationship has no primitive value to compare, so it is rejected the same way.
        if (pd.isRelationship()) {
            L10n msg = new DiscoveryL10n("ArtifactBaseMatchingInput.propIsRelationship").arg(propertyName).arg(
                    artifactDescriptor.getSdmName());
            log.error(msg.getString());
            return null;
        }
        // Deprecated properties are still converted; they only trigger a warning.
        if (pd.isDeprecated()) {
            log.warn(new DiscoveryL10n("ArtifactBaseMatchingInput.propIsDeprecated").arg(propertyName).arg(
                    artifactDescriptor.getSdmName()));
        }
        // single-valued property
        if (!pd.getPropertyCardinality().isMultiple()) {
            // Cardinality decides whether one value or a multiple value is built.
            return TypeConverter.getSinglePropertyValue(property, pd);
        }
        // multi-valued property
        return TypeConverter.addMultiPropertyValue(null, property, pd);
    }
}
