package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryL10n;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.GenericExternalKey;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.ValuesFactory;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.ImplementationArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for SOM Discovery components.
 */

public class InDiscoveryDao extends BasicHibernateDao {

	@Autowired
	private RepositoryService repositoryService;

	@Autowired
	private RelationResolver relationResolver;

	@Autowired
	private ValuesFactory valuesFactory;

	@Autowired
	private ArtifactRegistry artifactRegistry;

	@Autowired
	@Qualifier("security.authorizer")
	private Authorizer authorizer;

	private static final Log log = LogFactory.getLog(InDiscoveryDao.class);

	private static final String P_SERVER_UUID = "serverUuid";

	private static final String P_RELATION_TYPE_1 = "rType1";

	private static final String P_ARTIFACT_UUID = "artifactUuid";

	private static final String P_UUID = "pUuid";


	private static final String P_DISCOVERY_TOOL_JOB_CLASS_ID = "jobClassId_val";

	private static final String P_SRC_UUID = "srcUuid";

	private static final String P_DST_UUID = "dstUuid";

	/**
	 * Hibernate query string used by #hasServiceDiscoveryTaxonomyDifferentThanGoverned(String) method for obtain
	 * number of discovery taxonomy categories.
	 */
	private static final String SQL_HAS_DISCOVERY_TAXONOMY = "SELECT COUNT(*) FROM ry_resource t0, "
		+ "rygt_ctgryPty t1 WHERE t0.id = t1.fk_resource_id AND t0.uuid = ? AND "
		+ "t1.taxUri = ? AND t1.val <> ?";

	/**
	 * Hibernate query string used for obtain matching status.
	 */
	private static final String SQL_GET_MATCHING_STATUS = "SELECT t0.r_matchingStatus_val FROM "
		+ "ryga_extEntity t0 WHERE r_externalEntityOf_uuid = :" + P_SRC_UUID;

	/**
	 * Returns not deleted artifacts of given type having given property values, except artifacts with given UUIDs.
	 */
	public List<ArtifactBase> findArtifactsByProperties(String artifactType, Map<String, Object> properties,
														Set<Uuid> uuids) {
		if (log.isDebugEnabled()) {
			log.debug("findArtifactsByProperties(" + artifactType + ",...)");
		}

		StringBuilder hqlQuery = new StringBuilder();

		// The AND before the property conditions is added only when there are any, so an empty
		// map matches every artifact of the type.
		hqlQuery.append("SELECT a FROM ").append(artifactType).append(" a WHERE a._deleted = '0'");

		if (properties != null && properties.size() != 0) {
			hqlQuery.append(" AND ");

			Iterator<Map.Entry<String, Object>> it = properties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();

				hqlQuery.append("a.").append(entry.getKey());

				if (entry.getValue() != null) {
					// Values are bound as named parameters prefixed with v, so property names must
					// also be valid parameter identifiers; null values become IS NULL and are not
					// bound.
					hqlQuery.append(" = :v").append(entry.getKey());
				} else {
					hqlQuery.append(" IS NULL");
				}

				if (it.hasNext()) {
					hqlQuery.append(" AND ");
				}
			}
		}

		if (uuids != null && uuids.size() != 0) {
			hqlQuery.append(" AND a._uuid NOT IN (");

			Iterator<Uuid> it = uuids.iterator();
			while (it.hasNext()) {
				Uuid uuid = it.next();

				// UUIDs are inlined as quoted literals, not bound parameters.
				hqlQuery.append("'").append(uuid.toString()).append("'");

				if (it.hasNext()) {
					hqlQuery.append(",");
				}
			}
			hqlQuery.append(")");
		}

		hqlQuery.append(" AND ").append(createAclHql("a", Action.READ));

		final String hql = hqlQuery.toString();

		List<ArtifactBase> result = (List<ArtifactBase>) getHibernateTemplate()
			.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Query q = session.createQuery(hql);

					// Bound only for non-null values, mirroring how the HQL was built, so every
					// placeholder gets a value.
					if (properties != null && properties.size() != 0) {
						for (Map.Entry<String, Object> entry : properties.entrySet()) {
							if (entry.getValue() != null) {
								q.setParameter("v" + entry.getKey(), entry.getValue());
							}
						}
					}
					return q.list();
				}});

		return result;
	}

	/**
	 * Returns list of UUIDs which are related to passed server artifact.
	 */
	public Set<Uuid> getBaseArtifactsByExternalKeyDefinition(ExternalKeyDefinition externalKeyDefinition) {
		if (log.isDebugEnabled()) {
			log.debug("getBaseArtifactsByExternalKeyDefinition()");
		}

		final String serverArtifactType = externalKeyDefinition.getServerArtifactType();
		final String externalEntityArtifactType = externalKeyDefinition.getExternalEntityArtifactType();
		final Uuid serverArtifactUuid = externalKeyDefinition.getServerArtifactUuid();

		// Walks registeredIn relations from external entities to the server artifact, then to
		// their live base artifacts; type names are spliced in and must be mapped entity names.
		final String HQL_QUERY = "SELECT ab FROM daoRelation r1, " + serverArtifactType + " sa, "
			+ externalEntityArtifactType + " ea, artifactBase ab WHERE"
			+ " r1.obsolete = '0' AND r1.deleted = '0' AND r1.targetDeleted = '0' AND r1.type = :"
			+ P_RELATION_TYPE_1
			+ " AND r1.targetId = sa._localId AND sa._uuid = :" + P_SERVER_UUID
			+ " AND r1.sourceId = ea._localId"
			+ " AND ea.r_externalEntityOf.uuid = ab._uuid AND ab._deleted = '0' AND ";

		final String HQL = HQL_QUERY + createAclHql("ab", Action.READ);

		List<ArtifactBase> result = (List<ArtifactBase>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(HQL);
				q.setParameter(P_SERVER_UUID, serverArtifactUuid);
				q.setParameter(P_RELATION_TYPE_1, "{http://systinet.com/2005/05/soa/model/property}registeredIn");
				return q.list();
			}});

		Set<Uuid> uuids = new HashSet<Uuid>();

		// Returns an empty set, never null, when nothing matches; duplicates collapse.
		if (result != null && result.size() != 0) {
			for (ArtifactBase artifact : result) {
				uuids.add(artifact.get_uuid());
			}
		}

		return uuids;
	}

	/**
	 * Returns one or more UUIDs of external entity artifacts if any deleted
	 * external entity artifact  exists for given external key definition and instance of external entity artifact.
	 * Returns empty hash table if no match found.
	 *
	 */
	public Map<ExternalKey, Uuid> getDeletedExternalEntityUuidsByExternalKeyDefinition(
		ExternalKeyDefinition externalKeyDefinition
	) {
		if (log.isDebugEnabled()) {
			log.debug("getDeletedExternalEntityUuidsByExternalKeyDefinition()");
		}

		final String serverArtifactType = externalKeyDefinition.getServerArtifactType();
		final String externalEntityArtifactType = externalKeyDefinition.getExternalEntityArtifactType();
		final Uuid serverArtifactUuid = externalKeyDefinition.getServerArtifactUuid();
		final String[] propNames = externalKeyDefinition.getKeyPropertyNames();

		String HQL_QUERY = "SELECT ea._uuid, ";

		// Property names are concatenated into the HQL, so each must be a valid property of the
		// external entity type; an empty name list leaves a trailing comma after ea._uuid.
		for (int i = 0; i < propNames.length; i++) {
			HQL_QUERY += "ea." + propNames[i] + " AS " + propNames[i];
			if (i < propNames.length - 1) {
				HQL_QUERY += ", ";
			}
		}

		HQL_QUERY += " FROM daoRelation r1, " + serverArtifactType + " sa, "
			+ externalEntityArtifactType + " ea, artifactBase ab WHERE"
			+ " r1.obsolete = '0' AND r1.deleted = '0' AND r1.targetDeleted = '0' AND r1.type = :"
			+ P_RELATION_TYPE_1
			+ " AND r1.targetId = sa._localId AND sa._uuid = :" + P_SERVER_UUID
			+ " AND r1.sourceId = ea._localId"
			+ " AND ea.r_externalEntityOf.uuid = ab._uuid AND ab._deleted = '1' ";

		final String HQL = HQL_QUERY + " AND " + createAclHql("ab", Action.READ);

		List<Object[]> result = (List<Object[]>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(HQL);
				q.setParameter(P_SERVER_UUID, serverArtifactUuid);
				q.setParameter(P_RELATION_TYPE_1, "{http://systinet.com/2005/05/soa/model/property}registeredIn");
				return q.list();
			}});

		Map<ExternalKey, Uuid> deletedExternalArtifacts = new HashMap<ExternalKey, Uuid>();

		if (result == null) {
			return deletedExternalArtifacts; // empty map
		}

		for (Object[] oneRow : result) {
			Uuid uuid = (Uuid) oneRow[0];

			List<Object> keyValues = new ArrayList<Object>(oneRow.length - 1);
			for (int i = 1; i < oneRow.length; i++) {
				keyValues.add(oneRow[i]);
			}
			// The key holds the projected property values in definition order, without the leading
			// UUID column.
			ExternalKey externalKey = new GenericExternalKey(keyValues.toArray());

			// If two deleted entities share a key, the later row silently replaces the earlier
			// one.
			deletedExternalArtifacts.put(externalKey, uuid);
		}

		return deletedExternalArtifacts;
	}


	/**
	 * Returns external entity artifact for given base artifact key.
	 *
	 * @param baseArtifactUuid UUID of that base artifact
	 */
	public ExternalEntityArtifact getExternalEntityArtifact(Uuid baseArtifactUuid, Uuid serverArtifactUuid,
															List<String> propertiesToLoad) throws DiscoveryException {
		return getExternalEntityArtifact(baseArtifactUuid, serverArtifactUuid, propertiesToLoad, false);
	}

	/**
	 * Returns external entity artifact for given base artifact key.
	 *
	 * @param baseArtifactUuid UUID of that base artifact
	 */
	public ExternalEntityArtifact getExternalEntityArtifact(Uuid baseArtifactUuid, Uuid serverArtifactUuid,
															List<String> propertiesToLoad, boolean ignoreNotImportableArtifacts)
		throws DiscoveryException {

		if (log.isDebugEnabled()) {
			log.debug("getExternalEntityArtifact(" + baseArtifactUuid + ",...)");
		}

		// Only Hibernate failures are wrapped; a repository failure while loading the artifact
		// propagates unchanged.
		try {
			final Uuid serverUuid = serverArtifactUuid;
			final Uuid artifactUuid = baseArtifactUuid;

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT t0.uuid as uuid FROM ry_resource t0, ryga_extEntity e0, ry_docRel r01, ry_resource t1, "
				+ "ry_resource t2 WHERE t0.id = e0.id "
				+ "AND t1.id = r01.targetId "
				+ "AND r01.obsolete = '0' AND r01.deleted = '0' AND r01.targetDeleted = '0' "
				+ "AND r01.sourceId = t0.id AND r01.rtype = '{http://systinet.com/2005/05/soa/model/property}registeredIn' "
				+ "AND t2.uuid = e0.r_externalEntityOf_uuid "
				+ "AND t2.m_deleted = '0' "
				+ " AND t1.uuid = :" + P_SERVER_UUID + " AND t2.uuid = :" + P_ARTIFACT_UUID);

			sb.append(" AND ").append(createAclSql("t0", Action.READ));

			final String SQL = sb.toString();

			List<String> result = (List<String>) getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					SQLQuery q = session.createSQLQuery(SQL);
					q.setParameter(P_SERVER_UUID, serverUuid.toString());
					q.setParameter(P_ARTIFACT_UUID, artifactUuid.toString());
					q.addScalar("uuid", Hibernate.STRING);

					return q.list();
				}});

			// Zero or several matches both yield null, so an ambiguous mapping is
			// indistinguishable from a missing one.
			if (result == null || result.size() != 1) {
				return null;
			}

			Uuid uuid = valuesFactory.toUuid(result.get(0));

			return (ExternalEntityArtifact) repositoryService.getArtifact(uuid, new ArtifactPartSelector(propertiesToLoad));
		} catch (HibernateException e) {
			throw new DiscoveryException(new DiscoveryL10n("inDiscoveryDao.hibernateError"), e);
		}
	}

	/**
	 * Returns external entity artifacts for given server artifact.
	 *
	 * @param serverArtifactUuid UUID of the server artifact
	 */
	public List<ExternalEntityArtifact> getExternalEntityArtifacts(Uuid serverArtifactUuid,
																   List<String> propertiesToLoad) {

		RegistryArtifact serverArtifact = (RegistryArtifact) repositoryService
			.getArtifact(serverArtifactUuid, new ArtifactPartSelector(DiscoveryConstants.Sdm.R_REGISTERS));

		// Copies the caller list so adding r_externalEntityOf does not mutate it.
		List<String> newList = new ArrayList<String>(propertiesToLoad);
		newList.add(DiscoveryConstants.Sdm.R_EXTERNAL_ENTITY_OF);
		relationResolver.resolveValidRelations(serverArtifact, new ArtifactPartSelector(newList));

		// Returns an immutable empty list when the server has no registered entities.
		List<DocumentRelationship> relations = serverArtifact.getRegistersGroup();
		if (relations.size() == 0) {
			return Collections.emptyList();
		}

		List<ExternalEntityArtifact> result = new ArrayList<ExternalEntityArtifact>(relations.size());
		for (DocumentRelationship dr : relations) {
			ExternalEntityArtifact eea = (ExternalEntityArtifact) dr.getSourceArtifact();
			if (eea != null && eea.getR_externalEntityOf() != null && eea.getR_externalEntityOf().getUuid() != null) {
				ArtifactBase base = repositoryService.getArtifact(eea.getR_externalEntityOf().getUuid());
				// External entities whose base artifact is missing or deleted are dropped.
				if (base != null && !base.is_deleted()) {
					result.add(eea);
				}
			}

		}

		if (log.isDebugEnabled()) {
			log.debug("getExternalEntityArtifacts(" + serverArtifactUuid + ")");
		}

		return result;
	}

	/**
	 * Returns UUID of a base artifact for given external key and external_ke definition. Returns null
	 * if doesn't exist.
	 * Exception if more than one is found.
	 */
	public Uuid getArtifactUuidByExternalKey(ExternalKeyDefinition externalKeyDefinition, ExternalKey externalKey)
		throws DiscoveryException {

		if (log.isDebugEnabled()) {
			log.debug("getArtifactUuidByExternalKey(" + externalKey + ",...)");
		}

		final String serverArtifactType = externalKeyDefinition.getServerArtifactType();
		final String externalEntityArtifactType = externalKeyDefinition.getExternalEntityArtifactType();
		final String[] propNames = externalKeyDefinition.getKeyPropertyNames();
		final Uuid serverArtifactUuid = externalKeyDefinition.getServerArtifactUuid();
		final Object[] propValues = externalKey.getKeyPropertyValues();

		// Parameter vi is bound to propValues[i], so both arrays must align one to one; a mismatch
		// would leave named parameters unbound or unused.
		if (propNames.length != propValues.length) {
			throw new IllegalArgumentException("propNames.length != propValues.length");
		}

		String HQL_QUERY = "SELECT ab._uuid FROM daoRelation r1, " + serverArtifactType + " sa, "
			+ externalEntityArtifactType + " ea, artifactBase ab WHERE"
			+ " r1.obsolete = '0' AND r1.deleted = '0' AND r1.targetDeleted = '0' AND r1.type = :"
			+ P_RELATION_TYPE_1
			+ " AND r1.targetId = sa._localId AND sa._uuid = :" + P_SERVER_UUID
			+ " AND r1.sourceId = ea._localId"
			+ " AND ea.r_externalEntityOf.uuid = ab._uuid AND ab._deleted = '0' ";

		// Each key property becomes an equality test with a positional-named parameter, e.g. two
		// names give "ea.a = :v0 AND ea.b = :v1".
		for (int i = 0; i < propNames.length; i++) {
			HQL_QUERY += " AND ea." + propNames[i] + " = :v" + i;
		}

		final String HQL = HQL_QUERY + " AND " + createAclHql("ab", Action.READ);

		List<Uuid> result = (List<Uuid>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(HQL);
				q.setParameter(P_SERVER_UUID, serverArtifactUuid);
				q.setParameter(P_RELATION_TYPE_1, "{http://systinet.com/2005/05/soa/model/property}registeredIn");

				for (int i = 0; i < propValues.length; i++) {
					q.setParameter("v" + i, propValues[i]);
				}

				return q.list();
			}});

		// Two live base artifacts sharing one external key on the same server is treated as
		// corrupt data rather than picking one.
		if (result.size() > 1) {
			throw new DiscoveryException(new DiscoveryL10n(
				"inDiscoveryDao.dataInconsistency.moreArtifactsExtKey").arg(externalKey));
		} else if (result.size() == 1) {
			return result.get(0);
		}

		return null;
	}

	/**
	 * Loads and returns artifact properties specified by 'propertyNames' parameter. Throws DiscoveryException
	 * when the artifact cannot be retrieved.
	 */
	public Map<String, Object> loadArtifactProperties(Uuid artifactUuid, String[] propertyNames) throws DiscoveryException {

		try {
			ArtifactBase artifact = repositoryService.getArtifact(artifactUuid, new ArtifactPartSelector(propertyNames));

			Map<String, Object> values = new HashMap<String, Object>();

			for (String propertyName : propertyNames) {
				PropertyValue pv = artifact.getProperty(propertyName);
				if (pv instanceof SinglePropertyValue) {
					SinglePropertyValue spv = (SinglePropertyValue) pv;
					Object value = spv.getValue();
					// For name/URL pairs the URL is stored instead of the plain value.
					if (pv instanceof NameUrlPair) {
						value = ((NameUrlPair) pv).getUrl();
					}

					values.put(propertyName, value);
				} else if (pv instanceof MultiplePropertyValue) {
					MultiplePropertyValue mpv = (MultiplePropertyValue) pv;
					values.put(propertyName, mpv.getValues());
				}
			}

			return values;
		} catch (RepositoryException e) {
			L10n msg = new DiscoveryL10n("inDiscoveryDao.failedToGetArtifact").arg(artifactUuid);
			log.error(msg.getString());
			throw new DiscoveryException(msg);
		}
	}

	/**
	 * Returns external key for external artifact with uuid 'artifactUuid'.
	 */
	public ExternalKey getExternalKeyByArtifactUuid(ExternalKeyDefinition externalKeyDefinition, Uuid artifactUuid) {

		final String externalEntityArtifactType = externalKeyDefinition.getExternalEntityArtifactType();
		final Uuid uuid = artifactUuid;
		final String[] propNames = externalKeyDefinition.getKeyPropertyNames();

		String HQL_QUERY = "SELECT ";

		for (int i = 0; i < propNames.length; i++) {
			HQL_QUERY += "ea." + propNames[i] + " AS " + propNames[i];
			if (i < propNames.length - 1) {
				HQL_QUERY += ", ";
			}
		}

		final String serverArtifactType = externalKeyDefinition.getServerArtifactType();
		final Uuid serverArtifactUuid = externalKeyDefinition.getServerArtifactUuid();

		HQL_QUERY = HQL_QUERY + " FROM " + externalEntityArtifactType + " ea, daoRelation r1, "
			+ serverArtifactType + " sa, artifactBase ab WHERE"
			+ " r1.obsolete = '0' AND r1.deleted = '0' AND r1.targetDeleted = '0' AND r1.type = :" + P_RELATION_TYPE_1
			+ " AND r1.targetId = sa._localId AND sa._uuid = :" + P_SERVER_UUID
			+ " AND r1.sourceId = ea._localId"
			+ " AND ea.r_externalEntityOf.uuid = ab._uuid AND ab._deleted = '0' AND ab._uuid = :" + P_ARTIFACT_UUID;

		// The ACL filter is applied to the external entity alias here, unlike the sibling queries
		// which filter on the base artifact.
		final String HQL = HQL_QUERY + " AND " + createAclHql("ea", Action.READ);

		Object[] result = (Object[]) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(HQL);
				q.setParameter(P_ARTIFACT_UUID, uuid);
				q.setParameter(P_SERVER_UUID, serverArtifactUuid);
				q.setParameter(P_RELATION_TYPE_1, "{http://systinet.com/2005/05/soa/model/property}registeredIn");
				Object result = q.uniqueResult();
				// uniqueResult returns a bare value when the select list has one column and an
				// array when it has several; wrapping keeps GenericExternalKey always given an
				// array. It throws if more than one row matches.
				if (result != null && !(result instanceof Object[])) {
					return new Object[]{result};
				}
				return result;
			}});

		
		if (result == null) {
			return null;
		}

		return new GenericExternalKey(result);
	}

	/**
	 * Returns set of UUIDs of related artifacts essentially does "SELECT a.uuid FROM srcArts s1, targArts s2 WHERE s1.uuid in :srcArts AND r.source = s1.uuid AND r.target = s2.uuid".
	 * Containing only artifacts which are accessible for current user.
	 *
	 * @param sourceArtifacts          does "SELECT o.uuid FROM o in srcArts"
	 * @param relationPropertyName     property name.
	 * @return set of UUIDs of related artifacts.
	 */
	public Set<Uuid> getRelatedUuids(List<Uuid> sourceArtifacts, String relationPropertyName) {

		HashSet<Uuid> ret = new HashSet<Uuid>();
		for (Uuid sourceUuid : sourceArtifacts) {

			ArtifactBase implementationArtifact = repositoryService.getArtifact(
				sourceUuid, new ArtifactPartSelector(relationPropertyName));
			relationResolver.resolveValidRelations(implementationArtifact, ArtifactPartSelector.NAME_DESCRIPTION);

			List<Relation> relations = implementationArtifact.getRelations();
			for (Relation relation : relations) {
				// Relations whose source is unreadable are skipped without trace.
				if (relation.hasSourceReadPermission()) {
					ret.add(relation.getSourceArtifact().get_uuid());
				}
			}
		}

		return ret;
	}

	/**
	 * Returns set of related artifacts essentially does:
	 * "SELECT a FROM daoImplArtifact s1, sourceArtifactClass s2 WHERE s1.uuid in :srcArts AND r.source = s1.uuid AND r.target = s2.uuid".
	 *
	 * @param sourceArtifacts          does "SELECT o.uuid FROM o in sourceArtifacts"
	 * @param relationPropertyName     name of property from 'implementation' side of relation (e.g. "providedBy")
	 * @param artifactPartsToLoad     specifies properties of the artifact to be loaded
	 * @return set of related artifacts, null stands for an artifact without read permission.
	 */
	public Set<ArtifactBase> getRelatedArtifacts(List<Uuid> sourceArtifacts, String relationPropertyName,
												 ArtifactPartSelector artifactPartsToLoad, boolean includeNoPermissionAsNull) {

		HashSet<ArtifactBase> ret = new HashSet<ArtifactBase>();

		for (Uuid sourceUuid : sourceArtifacts) {

			ArtifactBase implementationArtifact = repositoryService.getArtifact(
				sourceUuid, new ArtifactPartSelector(relationPropertyName));
			relationResolver.resolveValidRelations(implementationArtifact, artifactPartsToLoad);

			List<Relation> relations = implementationArtifact.getRelations();
			for (Relation relation : relations) {
				if (relation.hasSourceReadPermission()) {
					ret.add(relation.getSourceArtifact());
				} else {
					// A single null entry stands for all unreadable sources, since the set keeps
					// only one null.
					if (includeNoPermissionAsNull) {
						ret.add(null);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Returns publish location
	 *
	 * @param serverUuid appropriate Server (Repository or Discovered Server)
	 * @return publish location or empty string if not present
	 */
	public String getPublishLocationOfServerArtifact(Uuid serverUuid) {
		String publishLocation
			= ((RegistryArtifact) repositoryService.getArtifact(
			serverUuid, new ArtifactPartSelector("publishLocation"))).getPublishLocation();

		return convertToValidLocation(publishLocation);
	}

	/**
	 * Gets Business Services paths for the implementations. When none is found then returns implementations paths.
	 *
	 * @return set of paths, empty set for no implementations, null when nothing is found
	 */
	public Set<String> getBsOrOwnPathForImplementations(Collection<Uuid> implementationUuids) {
		// Empty input gives an empty set; a query that matches nothing gives null, so callers must
		// tell the two apart.
		if ((implementationUuids == null) || implementationUuids.isEmpty()) {
			return Collections.emptySet();
		}

		final List<String> uuidStringList = new ArrayList<String>(implementationUuids.size());
		for (Uuid uuid : implementationUuids) {
			uuidStringList.add(uuid.toString());
		}

		StringBuilder sb = new StringBuilder(
			"SELECT t1.m_path AS bsPath, t0.m_path AS implPath FROM ry_resource t0 "
				+ "LEFT OUTER JOIN ry_docRel r01 ON (t0.id = r01.targetId AND r01.rtype = '"
				+ "{http://systinet.com/2005/05/soa/model/property}service' AND r01.obsolete = '0' AND r01.deleted = '0' "
				+ "AND r01.targetDeleted = '0') LEFT OUTER JOIN ry_resource t1 ON (r01.sourceId = t1.id) "
				+ "WHERE t0.uuid IN (:" + P_UUID + ")");

		sb.append(" AND ").append(createAclSql("t0", Action.READ));
		// A missing business service passes; an existing one must be readable, otherwise the whole
		// row is dropped, not replaced by the implementation path.
		sb.append(" AND (t1.m_path IS NULL OR ")
			.append(createAclSql("t1", Action.READ))
			.append(")");

		final String SQL = sb.toString();

		List<Object[]> result = (List<Object[]>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(SQL);
				q.setParameterList(P_UUID, uuidStringList, Hibernate.STRING);
				q.addScalar("bsPath", Hibernate.STRING);
				q.addScalar("implPath", Hibernate.STRING);

				return q.list();
			}});

		if (result == null || result.size() <= 0) {
			return null;
		}

		Set<String> paths = new HashSet<String>(result.size());

		for (Object[] row : result) {
			// Prefers the business service path and falls back to the implementation's own path on
			// a row without one.
			if (row[0] != null) {
				paths.add((String) row[0]);
				// there is Business Service
			} else {
				paths.add((String) row[1]);
			}
		}
		return paths;
	}

	private static String combineORAclQueries(String aclCheck1, String aclCheck2) {
		if (aclCheck1 == null || aclCheck1.length() == 0) {
			// An empty filter is replaced by an always-true condition so the OR stays valid SQL
			// and that side grants access.
			aclCheck1 = "42=42";
		}

		if (aclCheck2 == null || aclCheck2.length() == 0) {
			aclCheck2 = "42=42";
		}

		return "( " + aclCheck1 + " OR " + aclCheck2 + " )";
	}

	/**
	 * Gets all IT UUIDs through "directed" providedBy relationships from the specified implementation.
	 *
	 * @param implementationUuids implementations UUIDs pointing to an IT artifact
	 * @param includeNoPermission true for including artifacts to which the current (security context) has no
	 *                            permission
	 * @return set of UUIDs, empty set for no implementations, null when nothing is found
	 */
	public Set<Uuid> getOuUuidsForImplementation(Collection<Uuid> implementationUuids, boolean includeNoPermission) {

		if ((implementationUuids == null) || implementationUuids.isEmpty()) {
			return Collections.emptySet();
		}

		final List<String> uuidStringList = new ArrayList<String>(implementationUuids.size());
		for (Uuid uuid : implementationUuids) {
			uuidStringList.add(uuid.toString());
		}

		String aclQuery = null;
		if (!includeNoPermission) {
			String aclT2ou = createAclSql("t2ou", Action.READ);
			String aclT3ou = createAclSql("t3ou", Action.READ);
			// The row is kept if either the indirect or the direct provider is readable, so an
			// unreadable UUID can still be returned alongside a readable one.
			aclQuery = combineORAclQueries(aclT2ou, aclT3ou);
		}

		// Collects providers two ways: through the business service that the implementation
		// serves, and directly from the implementation's own providedBy relation.
		final String SQL = "SELECT t2ou.uuid as uuid1, t3ou.uuid as uuid2 FROM ry_resource t0 "
			+
			"LEFT OUTER JOIN ry_docRel r01 ON (t0.id = r01.targetId AND r01.obsolete = '0' "
			+ "AND r01.deleted = '0' AND r01.targetDeleted = '0' AND r01.rtype = '{http://systinet.com/2005/05/soa/model/property"
			+ "}service') "
			+
			"LEFT OUTER JOIN ry_docRel r12 ON (r01.sourceId = r12.sourceId AND r12.obsolete = '0' "
			+ "AND r12.deleted = '0' AND r12.targetDeleted = '0' AND r12.rtype = '{http://systinet.com/2005/05/soa/model/property"
			+ "}providedBy') "
			+
			"LEFT OUTER JOIN ry_resource t2ou ON (r12.targetId = t2ou.id) "
			+
			"LEFT OUTER JOIN ry_docRel r03 ON (t0.id = r03.sourceId AND r03.obsolete = '0' "
			+ "AND r03.deleted = '0' AND r03.targetDeleted = '0' AND r03.rtype = '{http://systinet.com/2005/05/soa/model/property"
			+ "}providedBy') "
			+
			"LEFT OUTER JOIN ry_resource t3ou ON (r03.targetId = t3ou.id) "
			+ "WHERE t0.uuid IN (:" + P_UUID + ")" + (!includeNoPermission ? (" AND " + aclQuery) : "");

		List<Object[]> result = (List<Object[]>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(SQL);
				q.setParameterList(P_UUID, uuidStringList, Hibernate.STRING);
				q.addScalar("uuid1", Hibernate.STRING);
				q.addScalar("uuid2", Hibernate.STRING);

				return q.list();
			}});

		if (result == null || result.size() <= 0) {
			return null;
		}

		Set<Uuid> uuids = new HashSet<Uuid>(result.size());

		// Either column may be null from the outer joins; rows with both null add nothing, so the
		// set can be empty but not null.
		for (Object[] row : result) {
			if (row[0] != null) {
				uuids.add(valuesFactory.toUuid((String) row[0]));
			}
			if (row[1] != null) {
				uuids.add(valuesFactory.toUuid((String) row[1]));
			}
		}
		return uuids;
	}

	/**
	 * Returns UUID of the enabled scheduled task of the given discovery tool which will run first.
	 * Only tasks readable by the current user are considered.
	 *
	 * @param jobClassId job class id of the discovery tool, not null.
	 */
	public Uuid getFirstScheduledDiscovery(String jobClassId) {

		StringBuilder sb = new StringBuilder(
			"SELECT t2.uuid AS uuid "
				+ "  FROM ryga_task t0, ry_docRel r01, ry_resource t1, ry_resource t2, ryga_tool t3 "
				+ " WHERE r01.sourceId = t0.id AND r01.targetId = t1.id "
				+ "   AND r01.obsolete = '0' AND r01.deleted = '0' AND r01.targetDeleted = '0' "
				+ "   AND r01.rtype ='{http://systinet.com/2005/05/soa/model/property}tool' "
				+ "   AND t0.sched_enabled = '1' "
				+ "   AND t2.id = t0.id "
				+ "   AND t3.id = t1.id "
				+ "   AND t3." + P_DISCOVERY_TOOL_JOB_CLASS_ID + " = :" + P_DISCOVERY_TOOL_JOB_CLASS_ID);
		sb.append(" AND ").append(createAclSql("t2", Action.READ));

		// Earliest run time first, so the first row is the task that will run soonest.
		sb.append(" ORDER BY t0.sched_schdtl_schedRunTime ASC");

		final String SQL = sb.toString();

		List<String> result = (List<String>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(SQL);
				q.setParameter(P_DISCOVERY_TOOL_JOB_CLASS_ID,
					jobClassId);
				q.addScalar("uuid", Hibernate.STRING);

				return q.list();
			}});

		// Null when no enabled, readable task uses this tool.
		if (result != null && result.size() > 0) {
			String uuidString = result.get(0);
			return PropertiesUtil.toUuid(uuidString);
		}

		return null;
	}

	/**
	 * Returns true if the artifact can be imported, false otherwise.
	 *
	 * @param artifact the artifact
	 */
	public boolean isImportableArtifact(ArtifactBase artifact) {
		return (artifact != null) && !(artifact instanceof ExternalEntityArtifact);
	}

	/**
	 * Returns true when implementation artifact has at least one relation to BS,
	 * false otherwise.
	 *
	 * @param implementationArtifact the implementation
	 */
	public boolean hasRelation2BS(ImplementationArtifact implementationArtifact) {
		List<DocumentRelationship> inBusinessServiceGroup = implementationArtifact.getInBusinessServiceGroup();
		return inBusinessServiceGroup != null && inBusinessServiceGroup.size() >= 1;
	}

	/**
	 * Lists existing artifacts. It retrieves all external entity artifacts from the server
	 * and returns their attributes (represented by generic external key objects).
	 *
	 * @param externalKeyDefinition reference
	 * @throws com.hp.systinet.integration.discovery.DiscoveryException DiscoveryException when it cannot retrieve
	 *                                                                  required infos
	 */
	public Set<ExternalKey> listExistingArtifacts(ExternalKeyDefinition externalKeyDefinition) throws DiscoveryException {
		if (externalKeyDefinition == null) {
			throw new IllegalArgumentException("externalKeyDefinition == null");
		}

		final Uuid serverArtifactUuid = externalKeyDefinition.getServerArtifactUuid();
		final String[] propNames = externalKeyDefinition.getKeyPropertyNames();
		final int propCount = externalKeyDefinition.getKeyPropertyCount();

		final List<String> propertiesToLoad = new ArrayList<String>(propCount);
		for (String p : propNames) {
			propertiesToLoad.add(p);
		}

		final List<ExternalEntityArtifact> artifacts = getExternalEntityArtifacts(serverArtifactUuid, propertiesToLoad);
		final ExternalKeyDefinition.Type[] propTypes = externalKeyDefinition.getKeyPropertyTypes();
		Set<ExternalKey> result = new HashSet<ExternalKey>(artifacts.size());
		for (ExternalEntityArtifact a : artifacts) {

			ExternalKey key = new GenericExternalKey(propCount);

			for (int i = 0; i < propCount; i++) {
				switch (propTypes[i]) {
					case TEXT:
						key.setValueAt(i, a.getStringProperty(propNames[i]));
						break;
					case INTEGER:
						key.setValueAt(i, a.getIntegerProperty(propNames[i]));
						break;
					case DATE:
						key.setValueAt(i, a.getDateProperty(propNames[i]));
						break;
					// A key property of any other type stays unset in the key.
					default:
						break;
				}
			}
			// The key is added once all its values are set, so its hash does not change in the set.
			result.add(key);
		}

		if (log.isDebugEnabled()) {
			log.debug("listExistingArtifacts() has found " + result.size() + "artifacts");
		}

		return result;
	}

	/**
	 * Returns base artifact corresponding to the specified external key.
	 *
	 * @param externalKeyDefinition external key definition (not null)
	 * @param externalKey           external key whose corresponding external entity artifact we want to find
	 * @throws com.hp.systinet.integration.discovery.DiscoveryException
	 *          in case we cannot retrieve required infos
	 */
	public ArtifactBase findArtifact(ExternalKeyDefinition externalKeyDefinition, ExternalKey externalKey)
		throws DiscoveryException {

		if (externalKeyDefinition == null) {
			throw new IllegalArgumentException("externalKeyDefinition == null");
		}
		if (externalKey == null) {
			throw new IllegalArgumentException("externalKey == null");
		}

		final Uuid uuid = getArtifactUuidByExternalKey(externalKeyDefinition, externalKey);
		return uuid == null ? null : repositoryService.getArtifact(uuid);
	}

	/**
	 * Returns location of a resource that is composed of baseLocation and path part of resourceUrl.
	 * E.g. if baseLocation is "/discovered/UDDI" and resourceURL is
	 * "http://localhost:1234/juddi/inquiry" then result is "/discovered/UDDI" + "/juddi/inquiry".
	 * If resourceUrl is malformed then result is baseLocation + "/" + current time in milliseconds.
	 */
	public static String getLocationOfResource(String baseLocation, String resourceUrl) {
		try {
			URL url = new URL(resourceUrl);
			return getLocationOfResource(baseLocation, url);
		} catch (MalformedURLException e) {
			// A malformed URL gets a time-based suffix, so two calls in the same millisecond give
			// the same location.
			return baseLocation + "/" + System.currentTimeMillis();
		}
	}

	/**
	 * Returns location of a resource that is composed of baseLocation and path part of resourceUrl.
	 * E.g. if baseLocation is "/discovered/UDDI" and resourceURL is
	 * "http://localhost:1234/juddi/inquiry" then result is "/discovered/UDDI" + "/juddi/inquiry".
	 * The path part is always prefixed with '/'.
	 * If path part of resourceUrl is empty then current time in milliseconds is used instead.
	 */
	public static String getLocationOfResource(String baseLocation, URL resourceUrl) {
		String path = resourceUrl.getPath();
		if (path == null || path.trim().length() == 0) {
			// Empty paths also fall back to the current time in milliseconds.
			path = "/" + System.currentTimeMillis();
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return baseLocation + path;
	}

	/**
	 * Converts specified location to valid form that complies following rules:
	 * <ul><li>Always starts with '/'</li>
	 * <li>Always ends without '/'</li></ul>
	 * Result for null value is empty string.
	 */
	public static String convertToValidLocation(String location) {
		if (location == null) {
			return "";
		}

		String val = location.trim();
		if (val.length() == 0) {
			return "";
		}

		// Backslashes become forward slashes, e.g. "a\\b\\" becomes "/a/b".
		val = val.replaceAll("\\\\", "\\/");

		if (!val.startsWith("/")) {
			val = "/" + val;
		}

		// Strips every trailing slash, so "/" alone becomes an empty string.
		while (val.endsWith("/")) {
			val = val.substring(0, val.length() - 1);
		}

		return val;
	}

	/**
	 * Resolves all abstract artifact types and returns only artifact types which are concrete.
	 *
	 * @param rootArtifactTypes types to resolve
	 * @return result is always not null
	 */
	public String[] resolveAbstractArtifactTypes(String[] rootArtifactTypes) {
		if (rootArtifactTypes == null) {
			return new String[0];
		}

		List<String> list = new ArrayList<String>();

		List<ArtifactDescriptor> adList = artifactRegistry.enumerateArtifactDescriptors();
		for (ArtifactDescriptor ad : adList) {
			// Abstract types are never returned even when they match a requested root type.
			if (ad.isAbstract()) {
				continue;
			}

			if (isInstanceOf(ad, rootArtifactTypes)) {
				list.add(ad.getArtifactSdmName());
			}
		}

		return list.toArray(new String[list.size()]);
	}

	private static boolean isInstanceOf(ArtifactDescriptor artifactDescriptor, String[] artifactTypes) {
		// Walks up the extension chain, so a type matches if it or any ancestor is named in
		// artifactTypes.
		for (ArtifactDescriptor ad = artifactDescriptor; ad != null; ad = ad.getExtendedArtifactDescriptor()) {
			String sdmName = ad.getArtifactSdmName();
			for (String type : artifactTypes) {
				if (type.equals(sdmName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns true when at least one BAC entity artifact exists.
	 */
	public boolean existsBacExternalEntityArtifact() {
		final String HQL = "SELECT COUNT(a) FROM bacEntityArtifact a";

		Number count = (Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(HQL);

				return q.uniqueResult();
			}});

		// COUNT over the whole entity type with no ACL or deleted filter, so any row counts,
		// including ones the current user cannot read.
		return count.intValue() > 0;
	}

	/**
	 * Returns true if the artifact with given <code>uuid</code> has at least one service discovery
	 * category whose value is different than governed,
	 * eg. uddi:systinet.com:taxonomy:integration:servicediscovery:ungoverned
	 *
	 * @param uuid uuid of the artifact
	 * @return true if there is at least one such category
	 */
	public boolean hasServiceDiscoveryTaxonomyDifferentThanGoverned(final String uuid) {
		Number count = (Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Counts categories under the service discovery taxonomy whose value is anything
				// other than governed.
				Query q = session.createSQLQuery(SQL_HAS_DISCOVERY_TAXONOMY);

				q.setString(0, uuid);
				q.setString(1, DiscoveryConstants.DiscoveryTaxonomy.URI);
				q.setString(2, DiscoveryConstants.DiscoveryTaxonomy.GOVERNED_VALUE);
				return q.uniqueResult();
			}});

		return count.intValue() > 0;
	}

	/**
	 * Merges external entity artifact with <code>srcUuid</code> into <code>dstUuid</code>, e.g. sets external
	 * entity relation to base artifact.
	 */
	public void mergeArtifactExternalEntityOf(Uuid srcUuid, Uuid dstUuid) {
		if (log.isDebugEnabled()) {
			log.debug("mergeArtifactExternalEntityOf(" + srcUuid + ", " + dstUuid + ")");
		}

		// Rewrites every external entity pointing at srcUuid so it points at dstUuid and is marked
		// MANUALLY_MERGED, whatever its previous matching status; the update count is discarded.
		final String SQL = "UPDATE ryga_extEntity SET r_externalEntityOf_uuid = :" + P_DST_UUID
			+ ", r_matchingStatus_val = " + MatchingStatus.MANUALLY_MERGED.getValue()
			+ " WHERE r_externalEntityOf_uuid = :" + P_SRC_UUID;

		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(SQL);
				q.setParameter(P_SRC_UUID, srcUuid.toString());
				q.setParameter(P_DST_UUID, dstUuid.toString());

				return q.executeUpdate();
			}
		});

	}

	/**
	 * Reloads and returns specified artifact with all properties loaded.
	 *
	 * @param artifact    the artifact whose all properties will be loaded
	 * @return reference to reloaded artifact
	 * @see com.hp.systinet.repository.structures.ArtifactPartSelector#ALL_PROPERTIES
	 */
	public ArtifactBase reloadArtifactWithAllProperties(ArtifactBase artifact) {
		return repositoryService.getArtifact(artifact.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES);
	}

	/**
	 * SQL filter over the raw resource columns; the alias must name a ry_resource-shaped table.
	 */
	private String createAclSql(String alias, Action action) {
		return authorizer.createResourceAccessFilter(SecurityContext.current(),
			alias + ".m_owner",
			alias + ".m_ownerLowerCase", alias + ".id",
			alias + ".m_domainId", action);
	}

	/**
	 * HQL variant using the mapped entity property names for the same ACL filter.
	 */
	private String createAclHql(String alias, Action action) {
		return authorizer.createResourceAccessFilterInHql(SecurityContext.current(),
			alias + "._owner",
			alias + "._ownerLowerCase", alias + "._localId",
			alias + "._domainId", action);
	}

	/**
	 * Marks external entity artifact that has relation to specified base artifact as 'manually merged'.
	 *
	 * @param baseArtifactUuid uuid of base artifact
	 */
	public void markArtifactAsManuallyMerged(final String baseArtifactUuid) {
		if (log.isDebugEnabled()) {
			log.debug("markArtifactAsManuallyMerged(" + baseArtifactUuid + ")");
		}

		// Only rows currently in MATCHING_CONFLICT change, so calling this again, or on an
		// artifact without conflicts, updates nothing.
		final String SQL = "UPDATE ryga_extEntity SET r_matchingStatus_val = " + MatchingStatus.MANUALLY_MERGED.getValue()
			+ " WHERE r_externalEntityOf_uuid = :" + P_SRC_UUID
			+ " AND r_matchingStatus_val = " + MatchingStatus.MATCHING_CONFLICT.getValue();

		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery q = session.createSQLQuery(SQL);
				q.setParameter(P_SRC_UUID, baseArtifactUuid);

				return q.executeUpdate();
			}
		});

	}

	/**
	 * Returns true when there are any external entity artifacts that have relation
	 * to base artifact and has matching status equals to MATCHING_CONFLICT.
	 *
	 * @param uuid uuid of a base artifact
	 * @return see above
	 * @see com.hp.systinet.integration.discovery.matching.enums.MatchingStatus#MATCHING_CONFLICT
	 */
	public boolean hasMatchingConflict(final String uuid) {
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createSQLQuery(SQL_GET_MATCHING_STATUS);
				q.setParameter(P_SRC_UUID, uuid);
				List result = q.list();
				for (Object row : result) {
					if (row != null) {
						// A null status is skipped; only an exact MATCHING_CONFLICT value returns
						// true, and the first such row ends the loop.
						if (((Number) row).intValue() == MatchingStatus.MATCHING_CONFLICT.getValue()) {
							return Boolean.TRUE;
						}
					}
				}

				return Boolean.FALSE;
			}});
	}
}
