/* Stand-in for the host platform: what is at a repository path. */
package com.hp.systinet.repository.impl;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.location.LocationArtifactEntry;
import com.hp.systinet.repository.location.LocationEntry;
import com.hp.systinet.repository.location.LocationPath;
import com.hp.systinet.repository.location.LocationPathFactory;
import com.hp.systinet.repository.location.LocationService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Tells what is at a path from the artifacts' paths: an artifact, a folder (artifacts lie below
 * it), or nothing. Also creates paths.
 */
public class LocationServiceImpl extends HibernateDaoSupport implements LocationService, LocationPathFactory {

	@Autowired
	private RepositoryService repositoryService;

	@Autowired
	private IdentifierResolver identifierResolver;

	public LocationPath newLocationPath(String path) {
		return new LocationPath(path);
	}

	public LocationEntry getLocationEntry(LocationPath path) {
		Uuid uuid = identifierResolver.getArtifactUuid(path.getPath());
		ArtifactBase artifact = uuid == null ? null : repositoryService.getArtifact(uuid);
		if (artifact != null) {
			return new LocationArtifactEntry(path, artifact);
		}
		final String prefix = path.getPath().equals("/") ? "/%" : path.getPath() + "/%";
		Number n = (Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery("SELECT COUNT(*) FROM ry_resource WHERE m_path LIKE :p AND m_deleted = '0'")
					.setParameter("p", prefix).uniqueResult();
			}
		});
		return uuid != null || n.intValue() > 0 ? new LocationEntry(path) : null;
	}
}
