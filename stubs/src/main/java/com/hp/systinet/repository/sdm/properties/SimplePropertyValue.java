/* Stand-in for the host platform: a plain (text, number, boolean, date) property value. */
package com.hp.systinet.repository.sdm.properties;

import java.util.Date;

import com.hp.systinet.repository.sdm.desc.PropertyType;

/**
 * A plain value of a property type. Values are converted to that type when set, e.g. the INTEGER 5
 * of a TEXT property becomes "5".
 */
public class SimplePropertyValue extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private final PropertyType type;

	private Object value;

	public SimplePropertyValue(PropertyType type) {
		this.type = type;
	}

	public SimplePropertyValue(PropertyType type, Object value) {
		this.type = type;
		setValue(value);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = type.convert(value);
	}

	@Override
	public SimplePropertyValue clone() {
		SimplePropertyValue copy = (SimplePropertyValue) super.clone();
		if (value instanceof Date) {
			copy.value = new Date(((Date) value).getTime());
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SimplePropertyValue)) {
			return false;
		}
		Object other = ((SimplePropertyValue) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
