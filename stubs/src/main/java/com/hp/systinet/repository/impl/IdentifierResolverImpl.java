/* Stand-in for the host platform: turns artifact UUIDs and paths into one another. */
package com.hp.systinet.repository.impl;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;

/**
 * Resolves UUIDs and paths from ry_resource.
 */
public class IdentifierResolverImpl extends HibernateDaoSupport implements IdentifierResolver {

	public String getArtifactPath(Uuid uuid) {
		return uuid == null ? null : select("SELECT m_path FROM ry_resource WHERE uuid = :v", uuid.toString());
	}

	public Uuid getArtifactUuid(String path) {
		return PropertiesUtil.toUuid(select("SELECT uuid FROM ry_resource WHERE m_path = :v AND m_deleted = '0'", path));
	}

	private String select(final String sql, final String value) {
		List<?> list = (List<?>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery(sql).setParameter("v", value).list();
			}
		});
		return list.isEmpty() ? null : (String) list.get(0);
	}
}
