package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

/**
 * This interface defines methods that are used by discovery matching. It is
 * passed into the findMatches method of CustomMatcher interface.
 */
public interface MatchingInput {

	/**
	 * Name of the SDM artifact type the input describes.
	 */
	String getArtifactSdmName();

	/**
	 * Returns PropertyValue for the given propertyName
	 * 
	 * @param propertyName  name of the property
	 * @return PropertyValue value of property
	 */
	PropertyValue getPropertyValue(String propertyName);

}
