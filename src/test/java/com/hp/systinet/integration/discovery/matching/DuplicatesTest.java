/*
 * Tests the duplicate-handling calls of ServiceDiscoveryApi against one shared discovery run.
 * discoverDuplicates creates the existing implementations, discovers duplicates.xml once through a
 * file server, and records in the static impls map every discovered implementation whose uuid was
 * not already there. The tests share server and impls. The tests that merge or close a conflict
 * each use their own name (Stock, Tax), and the later tests create fresh artifacts, so run order
 * does not change their results. Small helpers look up beans from the context and read back
 * relation targets and discovery stages.
 */
package com.hp.systinet.integration.discovery.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.MatchingResult;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.integration.discovery.lifecycle.ServiceDiscoveryGovernanceEvaluator;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.integration.discovery.persistence.InDiscoveryDao;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * The duplicate jobs of ServiceDiscoveryApi through the module's context and its default matching
 * configuration (implementations by name). Before duplicates.xml is discovered, Billing exists once
 * and Shipping, Stock and Tax twice each: Billing is merged into its namesake, the others become
 * new implementations in matching conflict.
 */
public class DuplicatesTest extends ContextTestBase {

	/**
	 * Set once by discoverDuplicates; used by matchArtifacts and by the external-entity lookup.
	 */
	private static Uuid server;

	/** The existing implementations by name, then the one discovered in conflict (key "new NAME"). */
	private static Map<String, List<Uuid>> impls;

	@BeforeClass
	public static void discoverDuplicates() throws DiscoveryException {
		// Must exist before existing() is first called in the loop below.
		impls = new HashMap<String, List<Uuid>>();
		// Repeated names reuse one list through existing(), so "Shipping" ends with two uuids in
		// creation order and "Billing" with one.
		for (String name : new String[] {"Billing", "Shipping", "Shipping", "Stock", "Stock", "Tax", "Tax"}) {
			existing(name).add(create("implementationArtifact", name).get_uuid());
		}
		server = fileServer("duplicates", DuplicatesTest.class.getResource("duplicates.xml").toString());
		// No extra arguments are passed; an empty array stands for none.
		for (ArtifactBase a : api().discoverArtifacts(server, new String[0], reportContext(new ExecutionReportWriter()))) {
			// A discovered implementation whose uuid is already listed under its name was merged
			// into an existing one and is skipped. This is how Billing gets no "new Billing" key.
			if ("implementationArtifact".equals(a.get_artifactSdmName()) && !existing(a.getName()).contains(a.get_uuid())) {
				impls.put("new " + a.getName(), Arrays.asList(a.get_uuid()));
			}
		}
	}

	@Test
	public void matchArtifactsGivesTheOthersOfTheSameNameExceptTheServersOwn() throws DiscoveryException {
		assertFalse("merged, not created", impls.containsKey("new Billing"));
		Uuid discovered = impl("new Shipping");
		List<Uuid> shipping = impls.get("Shipping");
		// One call asks about three artifacts: the discovered Shipping, the first existing
		// Shipping and Billing.
		Map<Uuid, MatchingResult> m = api().matchArtifacts(server,
			Arrays.asList(discovered, shipping.get(0), impl("Billing")));
		assertEquals("implementationArtifact", m.get(discovered).getArtifactType());
		// Compared as sets, so the order of the two existing Shipping uuids is not checked.
		assertEquals(new HashSet<Uuid>(shipping), new HashSet<Uuid>(m.get(discovered).getMatchingArtifactUuids()));
		// neither itself nor the server's own discovered Shipping
		assertEquals(shipping.subList(1, 2), m.get(shipping.get(0)).getMatchingArtifactUuids());
		// its only namesake is the server's own (it was merged into it)
		assertFalse(m.containsKey(impl("Billing")));
	}

	@Test
	public void mergeArtifactManuallyPurgesTheDiscoveredAndGovernsTheTarget() throws DiscoveryException {
		Uuid discovered = impl("new Stock");
		Uuid target = impl("Stock");
		// The discovered Stock is removed (getArtifact returns null). The match is then recorded
		// on the target's external entity for this server, which is looked up with an empty list.
		api().mergeArtifactManually(discovered, target);
		assertNull(repository().getArtifact(discovered));
		ArtifactBase entity = repository().getArtifact(
			dao().getExternalEntityArtifact(target, server, new ArrayList<String>()).get_uuid());
		assertEquals(MatchingStatus.MANUALLY_MERGED.getValue(), entity.getIntegerProperty("r_matchingStatus").intValue());
		assertEquals(DiscoveryConstants.DiscoveryTaxonomy.GOVERNED_VALUE, stage(target));
	}

	@Test
	public void markArtifactAsNotDuplicateClosesTheConflict() throws DiscoveryException {
		ArtifactBase discovered = repository().getArtifact(impl("new Tax"));
		ServiceDiscoveryGovernanceEvaluator evaluator = bean(ServiceDiscoveryGovernanceEvaluator.class);
		// The discovered Tax is in matching conflict, so governance is refused until it is marked
		// as not a duplicate.
		assertFalse(evaluator.canGovernArtifact(discovered));
		api().markArtifactAsNotDuplicate(discovered.get_uuid());
		assertTrue(evaluator.canGovernArtifact(discovered));
	}

	/** FROM alone is governed; FROM=TO merges; implementations get a business service in the process. */
	@Test
	public void resolveMatchingConflictsGovernsOrMerges() throws DiscoveryException {
		// Fresh names that are not in impls, so the shared fixtures stay untouched.
		Uuid alone = create("implementationArtifact", "Alpha").get_uuid();
		Uuid from = create("implementationArtifact", "Beta").get_uuid();
		Uuid to = create("implementationArtifact", "Gamma").get_uuid();
		Map<Uuid, Uuid> resolved = new HashMap<Uuid, Uuid>();
		// A null target means the artifact is governed alone; from is merged into to and then
		// removed.
		resolved.put(alone, null);
		resolved.put(from, to);
		api().resolveMatchingConflicts(resolved, Long.valueOf(2),
			new Category("uddi:systinet.com:soa:model:taxonomies:lifecycleStages", "Review", "review"), true);
		assertNull(repository().getArtifact(from));
		for (Uuid governed : Arrays.asList(alone, to)) {
			assertEquals(DiscoveryConstants.DiscoveryTaxonomy.GOVERNED_VALUE, stage(governed));
			// The first inBusinessService relation leads, through its source, to the business
			// service created while resolving; its governance record must show process 2, stage
			// review and approval.
			List<Relation> bs = repository().getArtifact(governed).getMultiRelationProperty("inBusinessService");
			GovernanceRecord record = bean(GovernanceApi.class).getGovernanceRecord(bs.get(0).getSourceId());
			assertEquals(Long.valueOf(2), record.getProcess().getId());
			assertEquals("review", record.getStage().getVal());
			assertTrue(record.isApproved());
		}
	}

	/** Incoming relations repointed, outgoing multiple relations and values added, single values copied. */
	@Test
	public void mergeCopiesValuesAndRelations() throws DiscoveryException {
		// src and dst differ in description and providedBy; only dst has a version; bs points at
		// src.
		ArtifactBase src = create("implementationArtifact", "Src");
		ArtifactBase dst = create("implementationArtifact", "Dst");
		Uuid c1 = create("organizationUnitArtifact", "C1").get_uuid();
		Uuid c2 = create("organizationUnitArtifact", "C2").get_uuid();
		src.setStringProperty("description", "new");
		src.setMultipleProperty("providedBy", Arrays.asList(new DocumentRelationship(c1)));
		dst.setStringProperty("description", "old");
		dst.setStringProperty("version", "1");
		dst.setMultipleProperty("providedBy", Arrays.asList(new DocumentRelationship(c2)));
		ArtifactBase bs = create("businessServiceArtifact", "Bs");
		bs.setMultipleProperty("service", Arrays.asList(new DocumentRelationship(src.get_uuid())));
		// The setters change only these local objects, so each one is saved before the merge reads
		// the repository.
		for (ArtifactBase a : Arrays.asList(src, dst, bs)) {
			repository().updateArtifact(a);
		}
		ArtifactBase e1 = entity("a");
		ArtifactBase e2 = entity("b");

		api().mergeArtifactManually(src.get_uuid(), dst.get_uuid());
		api().mergeArtifactManually(e1.get_uuid(), e2.get_uuid());
		dst = repository().getArtifact(dst.get_uuid());
		// Name and description come from src; version stays "1" because src has none to copy.
		assertEquals("Src", dst.getName());
		assertEquals("new", dst.getDescription());
		assertEquals("1", dst.getStringProperty("version"));
		// dst's own target c2 stays first, and src's c1 is appended after it.
		assertEquals(Arrays.asList(c2, c1), targets(dst.getMultiRelationProperty("providedBy")));
		assertEquals(Arrays.asList(dst.get_uuid()),
			targets(repository().getArtifact(bs.get_uuid()).getMultiRelationProperty("service")));
		// The same add-after rule applies to multiple values: e2's pair b, then e1's pair a.
		assertEquals(Arrays.asList(new NameValuePair("b", "2"), new NameValuePair("a", "2")),
			repository().getArtifact(e2.get_uuid()).getMultiProperty("integrationProperty"));
	}

	private static ArtifactBase entity(String pairName) {
		// A file entity with one integration pair (pairName, "2"), saved so that a merge sees it.
		ExternalEntityArtifact e = (ExternalEntityArtifact) create("fileEntityArtifact", pairName);
		e.setIntegrationPropertyGroup(new ArrayList<NameValuePair>(Arrays.asList(new NameValuePair(pairName, "2"))));
		repository().updateArtifact(e);
		return e;
	}

	/**
	 * Returns the live list, creating an empty one first, so callers add uuids straight into
	 * impls.
	 */
	private static List<Uuid> existing(String name) {
		if (!impls.containsKey(name)) {
			impls.put(name, new ArrayList<Uuid>());
		}
		return impls.get(name);
	}

	/**
	 * For a name with several uuids, this gives the first one created.
	 */
	private static Uuid impl(String key) {
		return impls.get(key).get(0);
	}

	private static List<Uuid> targets(Collection<Relation> relations) {
		List<Uuid> targets = new ArrayList<Uuid>();
		for (Relation r : relations) {
			targets.add(r.getTargetId());
		}
		return targets;
	}

	/**
	 * Value of the first discovery-taxonomy category, or null when the artifact has none.
	 */
	private static String stage(Uuid uuid) {
		for (Category c : repository().getArtifact(uuid).getCategoryBag().getCategories()) {
			if (DiscoveryConstants.DiscoveryTaxonomy.URI.equals(c.getTaxonomyURI())) {
				return c.getVal();
			}
		}
		return null;
	}

	private static ServiceDiscoveryApi api() {
		return bean(ServiceDiscoveryApi.class);
	}

	private static RepositoryService repository() {
		return bean(RepositoryService.class);
	}

	private static InDiscoveryDao dao() {
		return bean(InDiscoveryDao.class);
	}
}
