/* Stand-in for the host platform: a named query parameter with its value. */
package com.hp.systinet.persistence.spring.dao.hibernate;

import org.hibernate.Query;

/**
 * A named parameter of an HQL or SQL query, with the value to bind.
 */
public class HQLSetNamedParam {

	private final String name;
	private final Object value;

	public HQLSetNamedParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/** Binds the value to the query. */
	public void apply(Query query) {
		query.setParameter(name, value);
	}
}
