/* Stand-in for the host platform: the values of a multi-valued artifact property. */
package com.hp.systinet.repository.sdm.properties;

import java.util.List;

/**
 * The values of a multi-valued property. The list itself is the value and may be changed in place.
 */
public interface MultiplePropertyValue extends PropertyValue, List<SinglePropertyValue> {

	/** The plain values of the elements, in order. */
	List<Object> getValues();

	MultiplePropertyValue clone();
}
