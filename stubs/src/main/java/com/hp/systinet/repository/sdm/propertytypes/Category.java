/* Stand-in for the host platform: a category (taxonomy value) property value. */
package com.hp.systinet.repository.sdm.propertytypes;

/**
 * A category: a display name and value (the name-value pair) in a taxonomy. Two categories are
 * equal when taxonomy and value are.
 */
public class Category extends NameValuePair {

	private static final long serialVersionUID = 1L;

	private String taxonomyURI;

	public Category() {
	}

	public Category(String taxonomyUri, String name, String val) {
		super(name, val);
		this.taxonomyURI = taxonomyUri;
	}

	public String getTaxonomyURI() {
		return taxonomyURI;
	}

	public void setTaxonomyURI(String taxonomyURI) {
		this.taxonomyURI = taxonomyURI;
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
		return String.valueOf(taxonomyURI).equals(String.valueOf(c.taxonomyURI))
			&& String.valueOf(getVal()).equals(String.valueOf(c.getVal()));
	}

	@Override
	public int hashCode() {
		return String.valueOf(taxonomyURI).hashCode() * 31 + String.valueOf(getVal()).hashCode();
	}

	@Override
	public String toString() {
		return taxonomyURI + ":" + getVal() + " (" + getName() + ")";
	}
}
