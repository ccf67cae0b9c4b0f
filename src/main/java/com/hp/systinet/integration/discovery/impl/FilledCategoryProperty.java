package com.hp.systinet.integration.discovery.impl;

import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;

/**
 * A filled property of type CATEGORY: a taxonomy URI (the key) with the name and value of one of
 * its categories, stored into a category of the artifact property.
 */
public class FilledCategoryProperty extends FilledProperty {

	private final String key;
	private final String name;
	private final String value;

	/**
	 * @param propertyName name of the artifact property
	 * @param key the taxonomy URI
	 * @param name the category name
	 * @param value the category value
	 */
	public FilledCategoryProperty(String propertyName, String key, String name, String value) {
		super(propertyName, PropertyType.CATEGORY);
		this.key = key;
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the taxonomy URI.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Returns the category name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the category value.
	 */
	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + hash(key);
		result = prime * result + hash(name);
		result = prime * result + hash(value);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		FilledCategoryProperty other = (FilledCategoryProperty) obj;
		return same(key, other.key) && same(name, other.name) && same(value, other.value);
	}

	@Override
	protected String valueToString() {
		return "(" + key + ", " + name + ", " + value + ")";
	}
}
