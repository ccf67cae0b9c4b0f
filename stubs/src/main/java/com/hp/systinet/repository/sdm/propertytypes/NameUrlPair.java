/* Stand-in for the host platform: a name-URL pair property value. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;

/**
 * A name with a URL, e.g. the origin of a document.
 */
public class NameUrlPair extends AbstractSinglePropertyValue {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public NameUrlPair() {
	}

	public NameUrlPair(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The URL. */
	public Object getValue() {
		return url;
	}

	public void setValue(Object value) {
		this.url = value == null ? null : value.toString();
	}

	@Override
	public NameUrlPair clone() {
		return (NameUrlPair) super.clone();
	}

	@Override
	public String toString() {
		return name + " <" + url + ">";
	}
}
