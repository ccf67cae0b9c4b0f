package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * MatchingInput implementation for ArtifactBase
 * 
 */
public class ArtifactBaseMatchingInput implements MatchingInput {

    // Artifact Base on which will matching be done
    private ArtifactBase artifactBase;

    /**
     * Constructor
     * 
     * @param artifactBase artifact on which will matching be done on
     */
    public ArtifactBaseMatchingInput(ArtifactBase artifactBase) {
        // The artifact is stored as given and not checked; a null artifact fails only later, on
        // the first getter call.
        this.artifactBase = artifactBase;
    }

    /**
     * Get the name of Artifact which is used for Matching
     * 
     * @return Artifact name
     */
    public String getArtifactSdmName() {
        return artifactBase.get_artifactSdmName();
    }

    /**
     * Get the value of property with specified name
     * 
     * @param propertyName name of property which value should be returned
     * @return property value
     */
    public PropertyValue getPropertyValue(String propertyName) {
        // Returns whatever the artifact holds for the name, which the matcher then unwraps as a
        // single or multiple value.
        return artifactBase.getProperty(propertyName);
    }

    /**
     * Get the UUID of ArtifactBase
     * 
     * @return artifact UUID
     */
    public Uuid getArtifactUuid() {
        return artifactBase.get_uuid();
    }
}
