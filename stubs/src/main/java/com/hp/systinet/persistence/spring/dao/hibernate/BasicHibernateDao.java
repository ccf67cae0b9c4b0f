/* Stand-in for the host platform: base of the Hibernate DAOs, with filter, order, count and paging helpers. */
package com.hp.systinet.persistence.spring.dao.hibernate;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.Pagination;

/**
 * Base of the Hibernate DAOs. The session factory is injected by type. Query parameters are passed
 * as {@link HQLSetNamedParam}s (named) or plain values (positional, in their order).
 */
public class BasicHibernateDao extends HibernateDaoSupport {

	/** Maps bean property names to query columns (SQL) or paths (HQL). */
	public interface AliasCallback {

		/** The column of the property; null when the property is unknown. */
		String getAlias(String property);
	}

	/** Injects the session factory by type. */
	@Autowired
	public void setAutowiredSessionFactory(SessionFactory sessionFactory) {
		setSessionFactory(sessionFactory);
	}

	/**
	 * Appends the filter's conditions (case-sensitive) to the query, with AND after an existing WHERE
	 * or after a new one.
	 */
	public String addFilterToQuery(String query, HibernateQueryFilter filter, List<Object> params,
								   AliasCallback aliasCallback) {
		return addFilterToQuery(query, filter, params, aliasCallback, false);
	}

	/**
	 * Appends the filter's conditions to the query and adds their values to params as named
	 * parameters.
	 *
	 * @param ignoreCase true to compare text ignoring case
	 * @throws IllegalArgumentException for a property the alias callback does not know
	 */
	public String addFilterToQuery(String query, HibernateQueryFilter filter, List<Object> params,
								   AliasCallback aliasCallback, boolean ignoreCase) {
		if (filter == null || filter.isEmpty()) {
			return query;
		}
		StringBuilder sb = new StringBuilder(query);
		sb.append(query.toUpperCase().contains(" WHERE ") ? " AND " : " WHERE ");
		boolean first = true;
		for (HibernateQueryFilter.Condition c : filter.getConditions()) {
			String column = aliasCallback.getAlias(c.getProperty());
			if (column == null) {
				throw new IllegalArgumentException("Unknown filter property: " + c.getProperty());
			}
			sb.append(first ? "(" : " AND ");
			first = false;
			boolean text = ignoreCase && c.getValue() instanceof String;
			String name = "F_" + params.size();
			sb.append(text ? "LOWER(" + column + ")" : column).append(' ').append(c.getOperator().getSql())
				.append(text ? " LOWER(:" + name + ")" : " :" + name);
			params.add(new HQLSetNamedParam(name, c.getValue()));
		}
		return sb.append(")").toString();
	}

	/**
	 * Appends ORDER BY for the order's property; the query is unchanged for a null order.
	 *
	 * @throws IllegalArgumentException for a property the alias callback does not know
	 */
	public String addOrderToQuery(Order order, String query, AliasCallback aliasCallback) {
		if (order == null || order.getProperty() == null) {
			return query;
		}
		String column = aliasCallback.getAlias(order.getProperty());
		if (column == null) {
			throw new IllegalArgumentException("Unknown order property: " + order.getProperty());
		}
		return query + " ORDER BY " + column + (order.isAscending() ? " ASC" : " DESC");
	}

	/**
	 * Counts the rows the native SQL query gives. An ORDER BY at the end of the query is left out.
	 *
	 * @param countExpression not used: rows are counted (the module passes null)
	 * @param nativeSql       not used: the query is SQL (the module passes true)
	 */
	public int countForQueryWithParams(String query, String countExpression, final Object[] params, boolean nativeSql) {
		int order = query.toUpperCase().lastIndexOf(" ORDER BY ");
		final String countQuery = "SELECT COUNT(*) FROM (" + (order >= 0 ? query.substring(0, order) : query)
			+ ") count_q";
		Number n = (Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createSQLQuery(countQuery);
				bindParams(query, params);
				return query.uniqueResult();
			}
		});
		return n.intValue();
	}

	/**
	 * Binds the parameters, applies the page and returns the page's rows.
	 *
	 * @param paging the page; null or a page size of 0 or less for all rows
	 */
	public List paginationForQuery(Query query, Pagination paging, Object[] params) {
		bindParams(query, params);
		if (paging != null) {
			if (paging.getFirstResult() > 0) {
				query.setFirstResult(paging.getFirstResult());
			}
			if (paging.getPageSize() > 0) {
				query.setMaxResults(paging.getPageSize());
			}
		}
		return query.list();
	}

	/** Binds HQLSetNamedParams by name and other values by position (counting only those). */
	private static void bindParams(Query query, Object[] params) {
		if (params == null) {
			return;
		}
		int position = 0;
		for (Object param : params) {
			if (param instanceof HQLSetNamedParam) {
				((HQLSetNamedParam) param).apply(query);
			} else {
				query.setParameter(position++, param);
			}
		}
	}
}
