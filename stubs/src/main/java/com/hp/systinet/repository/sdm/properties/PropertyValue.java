/* Stand-in for the host platform: the value of an artifact property. */
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;

/**
 * Value of an artifact property: a single value or a list of them.
 */
public interface PropertyValue extends Serializable {

	/** A copy that shares no mutable state with this value. */
	PropertyValue clone();
}
