/* Stand-in for the host platform: a category (taxonomy value) property value. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;

/**
 * A category: taxonomy URI, display name and value. Two categories are equal when taxonomy and value are.
 */
public class Category extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private String taxonomyURI;
	private String name;
	private String val;

	public Category() {
	}

	public Category(String taxonomyUri, String name, String val) {
		this.taxonomyURI = taxonomyUri;
		this.name = name;
		this.val = val;
	}

	public String getTaxonomyURI() {
		return taxonomyURI;
	}

	public void setTaxonomyURI(String taxonomyURI) {
		this.taxonomyURI = taxonomyURI;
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

	/** The category value. */
	public Object getValue() {
		return val;
	}

	public void setValue(Object value) {
		this.val = value == null ? null : value.toString();
	}

	@Override
	public Category clone() {
		return (Category) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Category)) {
			return false;
		}
		Category c = (Category) obj;
		return eq(taxonomyURI, c.taxonomyURI) && eq(val, c.val);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (taxonomyURI == null ? 0 : taxonomyURI.hashCode()) * 31 + (val == null ? 0 : val.hashCode());
	}

	@Override
	public String toString() {
		return taxonomyURI + ":" + val + " (" + name + ")";
	}
}
