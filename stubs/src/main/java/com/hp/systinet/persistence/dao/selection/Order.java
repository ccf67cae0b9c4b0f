/* Stand-in for the host platform: sort order of a listing. */
package com.hp.systinet.persistence.dao.selection;

/**
 * Sorts a listing by one property.
 */
public class Order {

	private final String property;
	private final boolean ascending;

	public Order(String property, boolean ascending) {
		this.property = property;
		this.ascending = ascending;
	}

	public String getProperty() {
		return property;
	}

	public boolean isAscending() {
		return ascending;
	}
}
