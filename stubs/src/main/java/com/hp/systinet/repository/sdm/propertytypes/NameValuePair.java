/* Stand-in for the host platform: a name-value pair property value. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;

/**
 * A name with a text value.
 */
public class NameValuePair extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private String name;
	private String val;

	public NameValuePair() {
	}

	public NameValuePair(String name, String val) {
		this.name = name;
		this.val = val;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	/** The value part. */
	public Object getValue() {
		return val;
	}

	public void setValue(Object value) {
		this.val = value == null ? null : value.toString();
	}

	@Override
	public NameValuePair clone() {
		return (NameValuePair) super.clone();
	}

	/** Equal to a plain pair (not a category) of the same name and value. */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != NameValuePair.class) {
			return false;
		}
		NameValuePair p = (NameValuePair) obj;
		return String.valueOf(name).equals(String.valueOf(p.name)) && String.valueOf(val).equals(String.valueOf(p.val));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() * 31 + String.valueOf(val).hashCode();
	}

	@Override
	public String toString() {
		return name + "=" + val;
	}
}
