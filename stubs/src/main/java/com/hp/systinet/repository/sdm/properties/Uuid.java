/* Stand-in for the host platform: the identifier of an artifact. */
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;

/**
 * Universally unique identifier of an artifact, kept in its string form.
 */
public final class Uuid implements Serializable, Comparable<Uuid> {

	private static final long serialVersionUID = 1L;

	private final String value;

	/**
	 * @param value the string form, not null
	 */
	public Uuid(String value) {
		this.value = value;
	}

	public int compareTo(Uuid o) {
		return value.compareTo(o.value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Uuid && value.equals(((Uuid) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	/** The string form. */
	@Override
	public String toString() {
		return value;
	}
}
