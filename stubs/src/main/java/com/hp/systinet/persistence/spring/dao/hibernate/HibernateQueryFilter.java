/* Stand-in for the host platform: conditions that narrow a listing. */
package com.hp.systinet.persistence.spring.dao.hibernate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conditions on bean properties of a listing, all of which must hold. The DAO turns each property
 * into a query column through its alias callback.
 */
public class HibernateQueryFilter {

	/** Comparison of a condition. LIKE takes % and _ wildcards. */
	public enum Operator {
		EQ("="), LIKE("LIKE");

		private final String sql;

		private Operator(String sql) {
			this.sql = sql;
		}

		/** The operator in SQL and HQL. */
		public String getSql() {
			return sql;
		}
	}

	/** One condition: property, operator, value. */
	public static class Condition {

		private final String property;
		private final Operator operator;
		private final Object value;

		public Condition(String property, Operator operator, Object value) {
			this.property = property;
			this.operator = operator;
			this.value = value;
		}

		public String getProperty() {
			return property;
		}

		public Operator getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}
	}

	private final List<Condition> conditions = new ArrayList<Condition>();

	/** Adds a condition; returns this filter. */
	public HibernateQueryFilter add(String property, Operator operator, Object value) {
		conditions.add(new Condition(property, operator, value));
		return this;
	}

	public List<Condition> getConditions() {
		return Collections.unmodifiableList(conditions);
	}

	public boolean isEmpty() {
		return conditions.isEmpty();
	}
}
