/* Stand-in for the host platform: a name-UUID pair property value. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * A name with the UUID of an artifact (a reference that is not a relation).
 */
public class NameUuidPair extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private String name;
	private Uuid uuid;

	public NameUuidPair() {
	}

	public NameUuidPair(String name, Uuid uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Uuid getUuid() {
		return uuid;
	}

	public void setUuid(Uuid uuid) {
		this.uuid = uuid;
	}

	/** The UUID. */
	public Object getValue() {
		return uuid;
	}

	public void setValue(Object value) {
		this.uuid = value == null ? null : value instanceof Uuid ? (Uuid) value : new Uuid(value.toString());
	}

	@Override
	public NameUuidPair clone() {
		return (NameUuidPair) super.clone();
	}

	@Override
	public String toString() {
		return name + " [" + uuid + "]";
	}
}
