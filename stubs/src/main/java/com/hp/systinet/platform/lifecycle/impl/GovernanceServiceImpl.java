/* Stand-in for the host platform: governance processes and the governance records of artifacts. */
package com.hp.systinet.platform.lifecycle.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.platform.lifecycle.governance.ManageGovernanceApi;
import com.hp.systinet.platform.lifecycle.governance.evaluation.GovernanceEvaluator;
import com.hp.systinet.platform.lifecycle.process.ManageProcessApi;
import com.hp.systinet.platform.lifecycle.process.ProcessApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * The governance processes (defined in the host context) and the governance records of artifacts
 * (table ry_govRecord: artifact, process, stage, approved, governed). The repository gives every
 * artifact it creates or updates the default record (default process and stage, not governed)
 * unless default governance is skipped for it. Putting an artifact into a process governs it,
 * once every {@link GovernanceEvaluator} bean allows it.
 */
public class GovernanceServiceImpl extends HibernateDaoSupport
	implements GovernanceApi, ManageGovernanceApi, ProcessApi, ManageProcessApi, ApplicationContextAware {

	private static final Log log = LogFactory.getLog(GovernanceServiceImpl.class);

	private final Set<Uuid> skipped = Collections.synchronizedSet(new HashSet<Uuid>());

	private List<GovernanceProcess> processes = new ArrayList<GovernanceProcess>();

	private Long defaultProcessId;

	private Category defaultStage;

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setProcesses(List<GovernanceProcess> processes) {
		this.processes = processes;
	}

	/** Process of the default record. */
	public void setDefaultProcessId(Long defaultProcessId) {
		this.defaultProcessId = defaultProcessId;
	}

	/** Stage of the default record. */
	public void setDefaultStage(Category defaultStage) {
		this.defaultStage = defaultStage;
	}

	public GovernanceProcess getProcess(Long processId) {
		for (GovernanceProcess p : processes) {
			if (p.getId().equals(processId)) {
				return p;
			}
		}
		return null;
	}

	public void skipDefaultGovernance(Uuid artifactUuid) {
		skipped.add(artifactUuid);
	}

	public void allowDefaultGovernance(Uuid artifactUuid) {
		skipped.remove(artifactUuid);
	}

	public GovernanceRecord getGovernanceRecord(final Uuid artifactUuid) {
		List<?> rows = (List<?>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery("SELECT processId, stage_taxUri, stage_name, stage_val, approved, governed "
					+ "FROM ry_govRecord WHERE artifactUuid = :u").addScalar("processId", Hibernate.LONG)
					.addScalar("stage_taxUri", Hibernate.STRING).addScalar("stage_name", Hibernate.STRING)
					.addScalar("stage_val", Hibernate.STRING).addScalar("approved", Hibernate.STRING)
					.addScalar("governed", Hibernate.STRING).setParameter("u", artifactUuid.toString()).list();
			}
		});
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = (Object[]) rows.get(0);
		GovernanceRecord record = new GovernanceRecord();
		record.setProcess(getProcess((Long) row[0]));
		record.setStage(row[3] == null ? null : new Category((String) row[1], (String) row[2], (String) row[3]));
		record.setApproved("1".equals(row[4]));
		record.setGoverned("1".equals(row[5]));
		return record;
	}

	/**
	 * Puts the artifact into the process at the stage; the artifact is then governed.
	 *
	 * @throws IllegalStateException when a governance evaluator refuses the artifact (its failed
	 *                               message) or the artifact cannot be read
	 */
	public void changeStageOrProcess(Uuid artifactUuid, GovernanceProcess process, Category stage, boolean approved) {
		ArtifactBase artifact = applicationContext.getBean(RepositoryService.class).getArtifact(artifactUuid);
		if (artifact == null) {
			throw new IllegalStateException("Artifact " + artifactUuid + " cannot be read");
		}
		for (GovernanceEvaluator evaluator : applicationContext.getBeansOfType(GovernanceEvaluator.class).values()) {
			if (!evaluator.canGovernArtifact(artifact)) {
				throw new IllegalStateException(evaluator.getFailedMessage(artifact));
			}
		}
		save(artifactUuid, process.getId(), stage, approved, true);
		log.debug("Artifact " + artifactUuid + " governed by process " + process.getId());
	}

	/** Gives the artifact the default record unless it has a record or default governance is skipped. */
	public void applyDefaultGovernance(Uuid artifactUuid) {
		if (!skipped.contains(artifactUuid) && getGovernanceRecord(artifactUuid) == null) {
			save(artifactUuid, defaultProcessId, defaultStage, false, false);
		}
	}

	public void removeGovernanceRecord(final Uuid artifactUuid) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return Integer.valueOf(session.createSQLQuery("DELETE FROM ry_govRecord WHERE artifactUuid = :u")
					.setParameter("u", artifactUuid.toString()).executeUpdate());
			}
		});
	}

	private void save(final Uuid artifactUuid, final Long processId, final Category stage, final boolean approved,
					  final boolean governed) {
		removeGovernanceRecord(artifactUuid);
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return Integer.valueOf(session.createSQLQuery("INSERT INTO ry_govRecord (artifactUuid, processId, "
					+ "stage_taxUri, stage_name, stage_val, approved, governed) VALUES (:u, :p, :tax, :name, :val, :a, :g)")
					.setParameter("u", artifactUuid.toString()).setParameter("p", processId, Hibernate.LONG)
					.setParameter("tax", stage == null ? null : stage.getTaxonomyURI(), Hibernate.STRING)
					.setParameter("name", stage == null ? null : stage.getName(), Hibernate.STRING)
					.setParameter("val", stage == null ? null : stage.getVal(), Hibernate.STRING)
					.setParameter("a", approved ? "1" : "0").setParameter("g", governed ? "1" : "0").executeUpdate());
			}
		});
	}
}
