/* Stand-in for the host platform: Hibernate hooks for artifacts loaded by queries. */
package com.hp.systinet.repository.impl.hibernate;

import java.io.Serializable;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Hooks of the session factory for artifacts that HQL queries load: such an artifact gets the
 * repository's parts loader (relations, categories and lists are loaded at the first access to a
 * property), its entity name is its SDM name, and it is never written back by a flush, since the
 * repository writes artifacts only when asked to.
 */
public class RepositoryInterceptor extends EmptyInterceptor {

	private static final long serialVersionUID = 1L;

	private transient ArtifactBase.PartsLoader partsLoader;

	/** Set by the repository when it starts. */
	public void setPartsLoader(ArtifactBase.PartsLoader partsLoader) {
		this.partsLoader = partsLoader;
	}

	@Override
	public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		if (entity instanceof ArtifactBase) {
			((ArtifactBase) entity)._setPartsLoader(partsLoader);
		}
		return false;
	}

	@Override
	public String getEntityName(Object object) {
		return object instanceof ArtifactBase ? ((ArtifactBase) object).get_artifactSdmName() : null;
	}

	@Override
	public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
						   String[] propertyNames, Type[] types) {
		return entity instanceof ArtifactBase && previousState != null ? new int[0] : null;
	}
}
