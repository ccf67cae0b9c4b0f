/* Stand-in for the host platform: the artifact repository on the database. */
package com.hp.systinet.repository.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

import com.hp.systinet.platform.lifecycle.impl.GovernanceServiceImpl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.impl.hibernate.RepositoryInterceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValueImpl;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.security.acl.AclEntry;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * The repository on the database. Artifacts are rows of ry_resource and of one ryga_* table per
 * type (mapped in host-repository.hbm.xml); relations are rows of ry_docRel (source, target, type
 * {@link PropertyDescriptor#RELATION_TYPE_PREFIX} + outgoing property name); category bags rows of
 * rygt_ctgryPty; lists of name-value pairs rows of ryga_extEnt_intgrtnPt; ACL entries rows of ry_acl.
 * Artifacts are read and written through a stateless session on the current connection, so every
 * caller gets its own copy and nothing is written unless asked. Reading needs the READ permission
 * (an artifact the user may not read is not found), writing needs WRITE, changing the ACL WRITE_ACL.
 */
@Transactional
public class RepositoryServiceImpl extends HibernateDaoSupport implements RepositoryService, ArtifactBase.PartsLoader {

	private static final Log log = LogFactory.getLog(RepositoryServiceImpl.class);

	/** Domain of artifacts created without one. */
	private static final String DEFAULT_DOMAIN = "topLevelDomain";

	@Autowired
	private ArtifactRegistry artifactRegistry;

	@Autowired
	@Qualifier("security.authorizer")
	private Authorizer authorizer;

	@Autowired
	private GovernanceServiceImpl governance;

	@Autowired
	private RepositoryInterceptor repositoryInterceptor;

	/** Work on a stateless session. */
	private interface Work<T> {
		T run(StatelessSession ss);
	}

	/**
	 * Gives the interceptor the parts loader and checks that the mapping has a column for every
	 * single-valued property of the SDM model.
	 */
	@Override
	protected void initDao() {
		repositoryInterceptor.setPartsLoader(this);
		List<String> missing = new ArrayList<String>();
		for (ArtifactDescriptor ad : artifactRegistry.enumerateArtifactDescriptors()) {
			ClassMetadata md = getSessionFactory().getClassMetadata(ad.getSdmName());
			if (md == null) {
				missing.add(ad.getSdmName());
				continue;
			}
			List<String> mapped = Arrays.asList(md.getPropertyNames());
			for (PropertyDescriptor pd : ad.enumerateProperties()) {
				if (isColumn(pd) && !mapped.contains(pd.getPropertyName())) {
					missing.add(ad.getSdmName() + "." + pd.getPropertyName());
				}
			}
		}
		if (!missing.isEmpty()) {
			throw new IllegalStateException("The Hibernate mapping lacks SDM types or properties: " + missing);
		}
	}

	/** True for a property kept in a column of the type's table. */
	private static boolean isColumn(PropertyDescriptor pd) {
		return !pd.isRelationship() && pd.getType() != PropertyType.CATEGORY_BAG
			&& !pd.getPropertyCardinality().isMultiple();
	}

	@SuppressWarnings("unchecked")
	private <T> T stateless(final Work<T> work) {
		return (T) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StatelessSession ss = getSessionFactory().openStatelessSession(session.connection());
				try {
					return work.run(ss);
				} finally {
					ss.close();
				}
			}
		});
	}

	public ArtifactBase getArtifact(Uuid uuid) {
		return getArtifact(uuid, ArtifactPartSelector.ALL_PROPERTIES);
	}

	public ArtifactBase getArtifact(final Uuid uuid, final ArtifactPartSelector selector) {
		if (uuid == null) {
			return null;
		}
		return stateless(new Work<ArtifactBase>() {
			public ArtifactBase run(StatelessSession ss) {
				ArtifactBase a = load(ss, uuid);
				if (a == null || !allowed(a.get_owner(), a.get_localId(), Action.READ)) {
					return null;
				}
				if (selector != null && !selector.isAllProperties()) {
					List<String> selected = new ArrayList<String>(selector.getPropertyNames());
					for (PropertyDescriptor pd : descriptor(a).enumerateRelations()) {
						if (selector.includes(pd.getPropertyName(), true)) {
							selected.add(pd.getPropertyName());
						}
					}
					a._setSelectedProperties(selected);
				}
				return a;
			}
		});
	}

	/** Loads the relations, category bags and lists of an artifact that a query loaded. */
	public void loadParts(final ArtifactBase artifact) {
		stateless(new Work<Object>() {
			public Object run(StatelessSession ss) {
				loadParts(ss, artifact);
				return null;
			}
		});
	}

	public ArtifactBase createArtifact(final ArtifactBase artifact, final String location, final String domainId) {
		final SecurityContext ctx = SecurityContext.current();
		if (ctx == null) {
			throw new AccessControlException("Nobody is logged in", artifact);
		}
		final ArtifactDescriptor ad = descriptor(artifact);
		if (ad.isAbstract()) {
			throw new RepositoryException("Cannot create an artifact of the abstract type " + ad.getSdmName());
		}
		return stateless(new Work<ArtifactBase>() {
			public ArtifactBase run(StatelessSession ss) {
				if (artifact.get_uuid() == null) {
					artifact.set_uuid(PropertiesUtil.newUuid());
				}
				artifact.set_owner(ctx.getUserName());
				artifact.set_ownerLowerCase(ctx.getUserName().toLowerCase());
				artifact.set_domainId(domainId == null ? DEFAULT_DOMAIN : domainId);
				artifact.set_deleted(false);
				artifact.set_revision(Integer.valueOf(1));
				if (artifact.get_path() == null) {
					artifact.set_path(newPath(ss, location == null ? "/" + ad.getSdmName() : location, artifact));
				}
				artifact.set_name(artifact.get_path().substring(artifact.get_path().lastIndexOf('/') + 1));
				ss.insert(ad.getSdmName(), artifact);
				writeParts(ss, artifact, ad);
				insertAcl(ss, artifact.get_localId(), defaultAcl());
				governance.applyDefaultGovernance(artifact.get_uuid());
				log.debug("Created " + artifact);
				return artifact;
			}
		});
	}

	public void updateArtifact(ArtifactBase artifact) {
		update(artifact, true);
	}

	public void updateArtifact(UpdateCommand command) {
		update(command.getArtifact(), command.isNewRevision());
	}

	/**
	 * Writes the artifact. Properties the artifact has not initialized keep their stored values;
	 * system properties are taken from the stored artifact.
	 */
	private void update(final ArtifactBase artifact, final boolean newRevision) {
		stateless(new Work<Object>() {
			public Object run(StatelessSession ss) {
				ArtifactBase stored = load(ss, artifact.get_uuid());
				if (stored == null) {
					throw new RepositoryException("Artifact " + artifact.get_uuid() + " does not exist");
				}
				checkAllowed(stored, Action.WRITE);
				ArtifactDescriptor ad = descriptor(stored);
				for (PropertyDescriptor pd : ad.enumerateProperties()) {
					if (isColumn(pd) && !artifact.isPropertyInitialized(pd.getPropertyName())) {
						artifact._store(pd.getPropertyName(), stored._getStored(pd.getPropertyName()));
					}
				}
				artifact.set_localId(stored.get_localId());
				artifact.set_artifactSdmName(stored.get_artifactSdmName());
				artifact.set_path(stored.get_path());
				artifact.set_name(stored.get_name());
				artifact.set_owner(stored.get_owner());
				artifact.set_ownerLowerCase(stored.get_ownerLowerCase());
				artifact.set_domainId(stored.get_domainId());
				artifact.set_deleted(stored.is_deleted());
				artifact.set_revision(Integer.valueOf(stored.get_revision().intValue() + (newRevision ? 1 : 0)));
				ss.update(ad.getSdmName(), artifact);
				writeParts(ss, artifact, ad);
				governance.applyDefaultGovernance(artifact.get_uuid());
				log.debug("Updated " + artifact + " to revision " + artifact.get_revision());
				return null;
			}
		});
	}

	public void purgeArtifact(ArtifactBase artifact) {
		purgeArtifact(artifact.get_uuid());
	}

	public void purgeArtifact(final Uuid uuid) {
		stateless(new Work<Object>() {
			public Object run(StatelessSession ss) {
				ArtifactBase stored = load(ss, uuid);
				if (stored == null) {
					log.debug("Artifact " + uuid + " to purge does not exist");
					return null;
				}
				checkAllowed(stored, Action.WRITE);
				Long id = stored.get_localId();
				update(ss, "UPDATE ry_docRel SET targetDeleted = '1' WHERE targetId = :id", id);
				update(ss, "DELETE FROM ry_docRel WHERE sourceId = :id", id);
				update(ss, "DELETE FROM rygt_ctgryPty WHERE fk_resource_id = :id", id);
				update(ss, "DELETE FROM ryga_extEnt_intgrtnPt WHERE fk_ryga_extEntity = :id", id);
				update(ss, "DELETE FROM ry_acl WHERE fk_resource_id = :id", id);
				ss.delete(stored.get_artifactSdmName(), stored);
				governance.removeGovernanceRecord(uuid);
				log.debug("Purged " + stored);
				return null;
			}
		});
	}

	public void updateAcl(final List<Uuid> uuids, final List<AclEntry> aclEntries) {
		stateless(new Work<Object>() {
			public Object run(StatelessSession ss) {
				for (Uuid uuid : uuids) {
					Long id = aclCheckedId(ss, uuid);
					update(ss, "DELETE FROM ry_acl WHERE fk_resource_id = :id", id);
					insertAcl(ss, id, aclEntries);
				}
				return null;
			}
		});
	}

	public void applyDefaultAcl(Uuid uuid, boolean keepExisting) {
		updateAcl(Collections.singletonList(uuid), defaultAcl());
	}

	/** The platform's default ACL: everyone may read. */
	private static List<AclEntry> defaultAcl() {
		return Collections.singletonList(new AclEntry(AclEntry.EVERYONE, Action.READ));
	}

	private Long aclCheckedId(StatelessSession ss, Uuid uuid) {
		Object[] row = row(ss, uuid);
		if (row == null) {
			throw new RepositoryException("Artifact " + uuid + " does not exist");
		}
		if (!allowed((String) row[1], (Long) row[0], Action.WRITE_ACL)) {
			throw new AccessControlException("The current user may not change the ACL of " + uuid, null);
		}
		return (Long) row[0];
	}

	private static void insertAcl(StatelessSession ss, Long id, List<AclEntry> entries) {
		for (AclEntry e : entries) {
			ss.createSQLQuery("INSERT INTO ry_acl (fk_resource_id, principal, action) VALUES (:id, :p, :a)")
				.setParameter("id", id).setParameter("p", e.getPrincipal()).setParameter("a", e.getAction())
				.executeUpdate();
		}
	}

	private boolean allowed(String owner, Long localId, Action action) {
		return authorizer.isAllowed(SecurityContext.current(), owner, localId, action);
	}

	private void checkAllowed(ArtifactBase stored, Action action) {
		if (!allowed(stored.get_owner(), stored.get_localId(), action)) {
			throw new AccessControlException("The current user may not " + action + " " + stored, stored);
		}
	}

	private ArtifactDescriptor descriptor(ArtifactBase artifact) {
		return artifactRegistry.getArtifactDescriptor(artifact.get_artifactSdmName());
	}

	/** id, owner and deleted flag of the artifact; null when there is none. */
	private static Object[] row(StatelessSession ss, Uuid uuid) {
		List<?> rows = ss.createSQLQuery("SELECT id, m_owner, m_deleted FROM ry_resource WHERE uuid = :uuid")
			.addScalar("id", Hibernate.LONG).addScalar("m_owner", Hibernate.STRING).addScalar("m_deleted", Hibernate.STRING)
			.setParameter("uuid", uuid.toString()).list();
		return rows.isEmpty() ? null : (Object[]) rows.get(0);
	}

	private static void update(StatelessSession ss, String sql, Long id) {
		ss.createSQLQuery(sql).setParameter("id", id).executeUpdate();
	}

	/** location/name, with a number added when the path is taken. */
	private static String newPath(StatelessSession ss, String location, ArtifactBase artifact) {
		String loc = location.endsWith("/") ? location.substring(0, location.length() - 1) : location;
		String name = artifact.getName() == null || artifact.getName().trim().length() == 0
			? artifact.get_uuid().toString() : artifact.getName().trim().replace('/', '_').replace('\\', '_');
		String path = loc + "/" + name;
		for (int i = 2; ((Number) ss.createSQLQuery("SELECT COUNT(*) FROM ry_resource WHERE m_path = :p")
			.setParameter("p", path).uniqueResult()).intValue() > 0; i++) {
			path = loc + "/" + name + "_" + i;
		}
		return path;
	}

	private ArtifactBase load(StatelessSession ss, Uuid uuid) {
		List<?> list = ss.createQuery("SELECT a FROM artifactBase a WHERE a._uuid = :uuid")
			.setParameter("uuid", uuid).list();
		if (list.isEmpty()) {
			return null;
		}
		ArtifactBase a = (ArtifactBase) list.get(0);
		loadParts(ss, a);
		return a;
	}

	/** Initializes every property of the type and reads relations, category bags and lists. */
	private void loadParts(StatelessSession ss, ArtifactBase a) {
		a._setPartsLoader(null);
		ArtifactDescriptor ad = descriptor(a);
		Long id = a.get_localId();
		for (PropertyDescriptor pd : ad.enumerateProperties()) {
			String n = pd.getPropertyName();
			if (pd.getPropertyCardinality().isMultiple()) {
				a._store(n, new MultiplePropertyValueImpl());
			} else if (pd.getType() == PropertyType.CATEGORY_BAG) {
				a._store(n, new CategoryBag());
			} else if (a._getStored(n) == null) {
				a._store(n, null);
			}
		}
		List<?> rows = ss.createSQLQuery("SELECT r.sourceId AS src, r.targetId AS tgt, r.rtype AS rtype, "
			+ "r.deleted AS del, r.targetDeleted AS tdel, s.uuid AS suuid, t.uuid AS tuuid FROM ry_docRel r "
			+ "LEFT JOIN ry_resource s ON s.id = r.sourceId LEFT JOIN ry_resource t ON t.id = r.targetId "
			+ "WHERE r.obsolete = '0' AND (r.sourceId = :id OR (r.targetId = :id AND r.deleted = '0')) "
			+ "ORDER BY r.idx, r.id")
			.addScalar("src", Hibernate.LONG).addScalar("tgt", Hibernate.LONG).addScalar("rtype", Hibernate.STRING)
			.addScalar("del", Hibernate.STRING).addScalar("tdel", Hibernate.STRING)
			.addScalar("suuid", Hibernate.STRING).addScalar("tuuid", Hibernate.STRING)
			.setParameter("id", id).list();
		for (Object o : rows) {
			Object[] r = (Object[]) o;
			for (PropertyDescriptor pd : ad.enumerateRelations()) {
				boolean out = !pd.isIncomingRelationship() && id.equals(r[0]);
				boolean in = pd.isIncomingRelationship() && id.equals(r[1]);
				if ((out || in) && pd.getRelationType().equals(r[2])) {
					DocumentRelationship dr = new DocumentRelationship(PropertiesUtil.toUuid((String) r[6]));
					dr.setSourceId(PropertiesUtil.toUuid((String) r[5]));
					dr.setDeleted("1".equals(r[3]) || "1".equals(r[4]));
					if (pd.getPropertyCardinality().isMultiple()) {
						((MultiplePropertyValue) a._getStored(pd.getPropertyName())).add(dr);
					} else {
						a._store(pd.getPropertyName(), dr);
					}
				}
			}
		}
		for (Object o : ss.createSQLQuery("SELECT pname, taxUri, name, val FROM rygt_ctgryPty "
			+ "WHERE fk_resource_id = :id ORDER BY id").setParameter("id", id).list()) {
			Object[] r = (Object[]) o;
			PropertyValue bag = a._getStored((String) r[0]);
			if (bag instanceof CategoryBag) {
				((CategoryBag) bag).getCategories().add(new Category((String) r[1], (String) r[2], (String) r[3]));
			}
		}
		for (Object o : ss.createSQLQuery("SELECT pname, name, val FROM ryga_extEnt_intgrtnPt "
			+ "WHERE fk_ryga_extEntity = :id ORDER BY idx, id").setParameter("id", id).list()) {
			Object[] r = (Object[]) o;
			PropertyValue list = a._getStored((String) r[0]);
			if (list instanceof MultiplePropertyValue) {
				((MultiplePropertyValue) list).add(new NameValuePair((String) r[1], (String) r[2]));
			}
		}
		a._setSelectedProperties(null);
	}

	/** Writes the relations, category bags and lists the artifact has initialized. */
	private void writeParts(StatelessSession ss, ArtifactBase a, ArtifactDescriptor ad) {
		Long id = a.get_localId();
		for (PropertyDescriptor pd : ad.enumerateProperties()) {
			String n = pd.getPropertyName();
			if (isColumn(pd) || pd.isIncomingRelationship() || !a.isPropertyInitialized(n)) {
				continue;
			}
			PropertyValue v = a._getStored(n);
			if (pd.isRelationship()) {
				ss.createSQLQuery("UPDATE ry_docRel SET obsolete = '1' WHERE sourceId = :id AND rtype = :t "
					+ "AND obsolete = '0'").setParameter("id", id).setParameter("t", pd.getRelationType()).executeUpdate();
				int idx = 0;
				// each target once per relation property: the same target given again is skipped
				Set<Object> targets = new HashSet<Object>();
				for (SinglePropertyValue spv : values(v)) {
					Relation r = (Relation) spv;
					if (r == null || r.getTargetId() == null) {
						continue;
					}
					Object[] target = row(ss, r.getTargetId());
					if (target == null) {
						throw new RepositoryException("Relation " + n + " of " + a + " points at the missing artifact "
							+ r.getTargetId());
					}
					if (!targets.add(target[0])) {
						continue;
					}
					ss.createSQLQuery("INSERT INTO ry_docRel (sourceId, targetId, rtype, idx, obsolete, deleted, "
						+ "targetDeleted) VALUES (:s, :t, :rtype, :idx, '0', :d, :td)").setParameter("s", id)
						.setParameter("t", target[0]).setParameter("rtype", pd.getRelationType())
						.setParameter("idx", Integer.valueOf(idx++)).setParameter("d", a.is_deleted() ? "1" : "0")
						.setParameter("td", target[2]).executeUpdate();
					if (r instanceof DocumentRelationship) {
						((DocumentRelationship) r).setSourceId(a.get_uuid());
					}
				}
			} else if (pd.getType() == PropertyType.CATEGORY_BAG) {
				delete(ss, "rygt_ctgryPty", "fk_resource_id", id, n);
				Set<Category> categories = v == null || ((CategoryBag) v).getCategories() == null
					? Collections.<Category>emptySet() : new HashSet<Category>(((CategoryBag) v).getCategories());
				for (Category c : categories) {
					ss.createSQLQuery("INSERT INTO rygt_ctgryPty (fk_resource_id, pname, taxUri, name, val) "
						+ "VALUES (:id, :p, :tax, :name, :val)").setParameter("id", id).setParameter("p", n)
						.setParameter("tax", c.getTaxonomyURI(), Hibernate.STRING)
						.setParameter("name", c.getName(), Hibernate.STRING)
						.setParameter("val", c.getVal(), Hibernate.STRING).executeUpdate();
				}
			} else {
				delete(ss, "ryga_extEnt_intgrtnPt", "fk_ryga_extEntity", id, n);
				int idx = 0;
				for (SinglePropertyValue spv : values(v)) {
					if (spv == null) {
						continue;
					}
					String name = spv instanceof NameValuePair ? ((NameValuePair) spv).getName() : null;
					Object val = spv.getValue();
					ss.createSQLQuery("INSERT INTO ryga_extEnt_intgrtnPt (fk_ryga_extEntity, pname, name, val, idx) "
						+ "VALUES (:id, :p, :name, :val, :idx)").setParameter("id", id).setParameter("p", n)
						.setParameter("name", name, Hibernate.STRING)
						.setParameter("val", val == null ? null : val.toString(), Hibernate.STRING)
						.setParameter("idx", Integer.valueOf(idx++)).executeUpdate();
				}
			}
		}
	}

	private static void delete(StatelessSession ss, String table, String fk, Long id, String propertyName) {
		Query q = ss.createSQLQuery("DELETE FROM " + table + " WHERE " + fk + " = :id AND pname = :p");
		q.setParameter("id", id).setParameter("p", propertyName).executeUpdate();
	}

	/** The values of a single or multiple property value. */
	private static List<SinglePropertyValue> values(PropertyValue v) {
		if (v == null) {
			return Collections.emptyList();
		}
		if (v instanceof MultiplePropertyValue) {
			return (MultiplePropertyValue) v;
		}
		return Collections.singletonList((SinglePropertyValue) v);
	}
}
