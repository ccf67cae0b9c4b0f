/* Stand-in for the host platform: one value of an artifact property. */
package com.hp.systinet.repository.sdm.properties;

/**
 * One value of an artifact property.
 */
public interface SinglePropertyValue extends PropertyValue {

	/** The plain value: a String, Integer, Boolean, Double or Date, or the main part of a structured value. */
	Object getValue();

	void setValue(Object value);

	SinglePropertyValue clone();
}
