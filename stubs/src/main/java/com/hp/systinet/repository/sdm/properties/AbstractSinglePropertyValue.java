/* Stand-in for the host platform: base of the single property values. */
package com.hp.systinet.repository.sdm.properties;

/**
 * Common base of single values: copying by clone.
 */
public abstract class AbstractSinglePropertyValue implements SinglePropertyValue, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public AbstractSinglePropertyValue clone() {
		try {
			return (AbstractSinglePropertyValue) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
