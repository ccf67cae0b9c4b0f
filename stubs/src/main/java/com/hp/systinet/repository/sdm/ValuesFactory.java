/* Stand-in for the host platform: creates property values. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Creates property values from their string forms.
 */
public interface ValuesFactory {

	/** The UUID with the string form; null for null. */
	Uuid toUuid(String uuid);
}
