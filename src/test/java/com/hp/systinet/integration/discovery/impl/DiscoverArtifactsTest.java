/*
 * Runs discoverArtifacts end to end on the host and module contexts that ContextTestBase starts,
 * with a database shared by every test of the class. The class-level run fills run1, which later
 * tests use to reload artifacts and compare uuids. Each test builds its own ReportContext around
 * an in-memory report writer and reads its items as name|type|result|info strings. count() reads
 * the row count of ry_resource before and after a run, so tests check differences rather than
 * absolute numbers.
 */
package com.hp.systinet.integration.discovery.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryPersistingStatus;
import com.hp.systinet.integration.discovery.DiscoveryReportItem;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.integration.discovery.persistence.InDiscoveryDao;
import com.hp.systinet.integration.discovery.persistence.TypeConverter;
import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.PropertyCardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.generated.artifacts.WebServiceArtifact;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

/**
 * discoverArtifacts through the module's context on entities.xml: business service Ordering
 * includes web service Orders (with a WSDL); Orders, implementation Billing and Ordering are owned
 * by contact Team (a relation cycle Ordering-Orders-Team); contact Others is related to nothing.
 * The first run, with root type businessServiceArtifact, is done once for the class.
 */
public class DiscoverArtifactsTest extends ContextTestBase {

	private static Uuid server;
	private static ReportContext context1;
	/**
	 * Keyed by name plus SDM name because Billing is both an implementationArtifact and a
	 * businessServiceArtifact, so the name alone would collide; the linked map keeps the order the
	 * run returned.
	 */
	private static Map<String, ArtifactBase> run1 = new LinkedHashMap<String, ArtifactBase>();

	@BeforeClass
	public static void discoverOnce() throws DiscoveryException {
		server = server("entities.xml");
		context1 = newContext();
		// Only businessServiceArtifact is passed as root type, which makes Ordering the first
		// filled artifact checked in filledArtifactsAreOrderedFromTheRoots.
		for (ArtifactBase a : discover(server, context1, "businessServiceArtifact")) {
			run1.put(a.getName() + " " + a.get_artifactSdmName(), a);
		}
	}

	@Test
	public void discoveryCreatesArtifactsExternalEntitiesAndRelations() throws DiscoveryException {
		// Compared as sets, so only content is checked here. The Billing business service is the
		// one row with result info, because the run creates it for the implementation instead of
		// reading it from the file.
		assertEquals(set("Ordering|Business Service|OK|null", "Orders|Web Service|OK|null", "orders.wsdl|WSDL|OK|null",
			"OrderPort|Endpoint|OK|null", "Team|Organization Unit|OK|null", "Billing|Implementation|OK|null",
			"Others|Organization Unit|OK|null", "Billing|Business Service|OK|"
			+ "Business service created automatically for the discovered implementation."), set(items(context1)));
		assertEquals(0, context1.getFailedResultCount());
		assertEquals(0, context1.getConflictItemCount());
		assertEquals(set("Ordering businessServiceArtifact", "Orders webServiceArtifact", "orders.wsdl wsdlArtifact",
			"OrderPort endpointArtifact", "Team organizationUnitArtifact", "Billing implementationArtifact",
			"Others organizationUnitArtifact", "Billing businessServiceArtifact"), run1.keySet());

		// Only the five entities read from the file are checked for the discovered category; just
		// the first category of each bag is read.
		for (String discovered : Arrays.asList("Ordering businessServiceArtifact", "Orders webServiceArtifact",
				"Team organizationUnitArtifact", "Billing implementationArtifact", "Others organizationUnitArtifact")) {
			assertEquals(discovered, DiscoveryConstants.DiscoveryTaxonomy.DISCOVERED_VALUE,
				load(discovered).getCategoryBag().getCategories().iterator().next().getVal());
		}
		ArtifactBase orders = load("Orders webServiceArtifact");
		assertEquals(Arrays.asList(run1.get("Team organizationUnitArtifact").get_uuid()), targets(orders, "providedBy"));
		assertEquals(Arrays.asList(run1.get("orders.wsdl wsdlArtifact").get_uuid()), targets(orders, "definition"));
		assertEquals(Arrays.asList(orders.get_uuid()), targets(load("Ordering businessServiceArtifact"), "service"));
		assertEquals(Arrays.asList(run1.get("Billing implementationArtifact").get_uuid()),
			targets(load("Billing businessServiceArtifact"), "service"));

		// Follows the web service to its external entity artifact for this server, whose entityId,
		// registeredIn relation and integration properties record where it came from.
		ArtifactBase entity = bean(RepositoryService.class).getArtifact(
			bean(InDiscoveryDao.class).getExternalEntityArtifact(orders.get_uuid(), server, new ArrayList<String>())
				.get_uuid());
		assertEquals("ws1", entity.getStringProperty("entityId"));
		assertEquals(server, entity.getRelationProperty("registeredIn").getTargetId());
		assertTrue(entity.getMultiProperty("integrationProperty").contains(
			new NameValuePair("discovery.service.host", "h1")));
	}

	/** Roots first, then what they reach (the cycle placing each once), the unrelated contact last. */
	@Test
	public void filledArtifactsAreOrderedFromTheRoots() {
		List<String> names = new ArrayList<String>();
		for (String item : items(context1)) {
			// Keeping only rows that are OK with null info drops the WSDL, the endpoint and the
			// auto-created Billing business service, which leaves the five file entities in report
			// order.
			if (item.endsWith("|OK|null") && !item.contains("|WSDL|") && !item.contains("|Endpoint|")) {
				names.add(item.substring(0, item.indexOf('|')));
			}
		}
		// Five distinct names out of the five rows prove the Ordering-Orders-Team cycle put no
		// artifact in twice.
		assertEquals(5, set(names).size());
		assertEquals("Ordering", names.get(0));
		assertEquals(set("Orders", "Team"), set(names.subList(1, 3)));
		assertEquals(Arrays.asList("Billing", "Others"), names.subList(3, 5));
	}

	@Test
	public void secondRunUpdatesInsteadOfCreating() throws DiscoveryException {
		int artifacts = count();
		ReportContext context = newContext();
		// No root types this time; only the five file entities come back, each expected under its
		// first-run uuid.
		Collection<ArtifactBase> run2 = discover(server, context);
		assertEquals(5, run2.size());
		for (ArtifactBase a : run2) {
			assertEquals(run1.get(a.getName() + " " + a.get_artifactSdmName()).get_uuid(), a.get_uuid());
		}
		for (String item : items(context)) {
			assertTrue(item, item.endsWith("|OK|Artifact updated from the discovery source."));
		}
		assertEquals(artifacts, count());
		// A single service relation after the update shows the relation was not added a second
		// time.
		assertEquals(1, targets(load("Ordering businessServiceArtifact"), "service").size());
	}

	@Test
	public void unreadableWsdlIsReportedAndTheArtifactStillCreated() throws DiscoveryException {
		ReportContext context = newContext();
		// broken.xml points its web service at missing.wsdl. The artifact is still returned and
		// stored, while its report row says publishing failed.
		ArtifactBase broken = discover(server("broken.xml"), context).iterator().next();
		assertEquals("webServiceArtifact", bean(RepositoryService.class).getArtifact(broken.get_uuid())
			.get_artifactSdmName());
		String item = items(context).get(0);
		assertTrue(item, item.startsWith("Broken|Web Service|Publishing failed|") && item.contains("missing.wsdl"));
		assertEquals(1, context.getFailedResultCount());
	}

	/** Twin B's service is already Twin A's, an external entity of the same server: B is created apart. */
	@Test
	public void serviceOfTheSameServerIsNotPublishedAgain() throws DiscoveryException {
		ReportContext context = newContext();
		Set<String> webServices = new HashSet<String>();
		for (ArtifactBase a : discover(server("twins.xml"), context)) {
			if (a instanceof WebServiceArtifact) {
				webServices.add(a.getName() + " " + a.get_uuid());
			}
		}
		// Two distinct name-uuid pairs mean Twin B got its own web service artifact rather than
		// reusing Twin A's.
		assertEquals(webServices.toString(), 2, webServices.size());
		assertTrue(items(context).toString(), items(context).contains("Twin B|Web Service|Publishing failed|Service "
			+ "{urn:t}TwinService of WSDL " + DiscoverArtifactsTest.class.getResource("twins.wsdl")
			+ " already exists in the repository."));
	}

	@Test
	public void multiValuedPropertyGetsEveryValue() {
		FilledSingleProperty tags = new FilledSingleProperty("tags",
			com.hp.systinet.integration.discovery.mapping.enums.PropertyType.TEXT, true, Arrays.asList("a", "b"));
		// With null as the existing value, the converter builds a new multiple value that holds
		// both "a" and "b".
		MultiplePropertyValue values = TypeConverter.addMultiPropertyValue(null, tags,
			new PropertyDescriptor("tags", PropertyType.TEXT, PropertyCardinality.MULTIPLE));
		assertEquals(2, values.size());
	}

	@Test
	public void cancelledContextPersistsNothing() throws DiscoveryException {
		// The +1 accounts for the server artifact that server() stores before discovery, so the
		// cancelled run itself must add no row.
		int artifacts = count() + 1;
		Uuid other = server("entities.xml");
		ReportContext context = newContext();
		context.setCanceled(true);
		assertTrue(discover(other, context).isEmpty());
		assertEquals(artifacts, count());
	}

	@Test
	public void reportKeepsTheDescriptionCutTo700Characters() {
		ReportContext context = newContext();
		ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact("webServiceArtifact");
		// 701 characters, one over the limit, so exactly one character must be cut.
		artifact.setStringProperty("description", StringUtils.repeat("d", 701));
		// Fires the event directly on an unsaved artifact, without any discovery run.
		context.fireArtifactProcessed(artifact, DiscoveryPersistingStatus.OK, true, null);
		assertEquals(StringUtils.repeat("d", 700), context.writer.getReport().getItems().get(0).getDescription());
	}

	private static Uuid server(String entityFile) {
		// The server is named after the entity file, and its URL is the file's location on the
		// test classpath.
		return fileServer(entityFile, DiscoverArtifactsTest.class.getResource(entityFile).toString());
	}

	/** The report context the program builds, keeping its in-memory report writer. */
	private static class ReportContext extends DiscoveryProcessContextERImpl {

		/**
		 * Kept so the tests can read the report that this writer collects.
		 */
		private final ExecutionReportWriter writer;

		ReportContext(ExecutionReportWriter writer) {
			super(writer, new SdmUiLabelResolver(bean(ArtifactRegistry.class)));
			this.writer = writer;
		}
	}

	private static ReportContext newContext() {
		return new ReportContext(new ExecutionReportWriter());
	}

	/** The report's items as name|type label|result|result info. */
	private static List<String> items(ReportContext context) {
		List<String> items = new ArrayList<String>();
		for (ExecutionReportItemBase i : context.writer.getReport().getItems()) {
			// Expects every report item to be a DiscoveryReportItem; any other item type would end
			// the test with a ClassCastException.
			DiscoveryReportItem item = (DiscoveryReportItem) i;
			items.add(item.getName() + "|" + item.getArtifactType() + "|" + item.getResult() + "|"
				+ item.getResultInfo());
		}
		return items;
	}

	private static Set<String> set(String... values) {
		return set(Arrays.asList(values));
	}

	/**
	 * Sets make the comparisons ignore order and duplicates.
	 */
	private static Set<String> set(Collection<String> values) {
		return new HashSet<String>(values);
	}

	/** The artifact of the first run, reloaded. */
	private static ArtifactBase load(String nameAndType) {
		// Reloads through the repository so that assertions see the stored state, not the object
		// the run returned.
		return bean(RepositoryService.class).getArtifact(run1.get(nameAndType).get_uuid());
	}

	private static List<Uuid> targets(ArtifactBase artifact, String relation) {
		List<Uuid> targets = new ArrayList<Uuid>();
		for (Relation r : artifact.getMultiRelationProperty(relation)) {
			targets.add(r.getTargetId());
		}
		return targets;
	}

	private static int count() {
		// Counts the rows of ry_resource. Tests compare this number before and after a run because
		// earlier tests in the class leave their artifacts in the shared database.
		return new JdbcTemplate(bean(DataSource.class)).queryForObject("SELECT COUNT(*) FROM ry_resource",
			Integer.class).intValue();
	}

	private static Collection<ArtifactBase> discover(Uuid server, ReportContext context,
			String... rootTypes) throws DiscoveryException {
		// With no root types given, an empty array is passed on as is.
		return bean(ServiceDiscoveryApi.class).discoverArtifacts(server, rootTypes, context);
	}
}
