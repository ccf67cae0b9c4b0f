/* Stand-in for the host platform: how many values an SDM property holds. */
package com.hp.systinet.repository.sdm.desc;

/**
 * Cardinality of an SDM property.
 */
public enum PropertyCardinality {
	SINGLE, MULTIPLE;

	public boolean isMultiple() {
		return this == MULTIPLE;
	}
}
