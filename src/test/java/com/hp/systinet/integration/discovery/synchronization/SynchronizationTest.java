/*
 * Runs synchronization against a copy of sync-entities.xml stored under target/test-home.
 * discoverOnce copies the resource, registers a file server pointing at the copy, discovers it
 * once and stores each artifact's uuid by name in a static map that every test shares. Tests then
 * imitate a change at the source with edit and a change in the repository with updateLocally, and
 * ask ServiceDiscoveryApi for a status or a synchronization. Since the discovered artifacts and
 * the copied file are shared by all tests in the class, each test works only on entities no other
 * test touches.
 */
package com.hp.systinet.integration.discovery.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.DiscoveryReportItem;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Synchronization through the module's context on a copy of sync-entities.xml in the test home,
 * discovered once: business service Ordering includes implementation Billing; each status branch
 * has a contact of its own, so every test edits only its own entities.
 */
public class SynchronizationTest extends ContextTestBase {

	/**
	 * One charset for both reading and writing, so edit writes back exactly the text it read plus
	 * the replacement.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static File file;
	private static Uuid server;
	private static Map<String, Uuid> uuids = new HashMap<String, Uuid>();

	@BeforeClass
	public static void discoverOnce() throws Exception {
		file = new File("target/test-home/sync/entities.xml");
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING overwrites a copy a previous run has edited, so every run starts from
		// the resource text.
		Files.copy(SynchronizationTest.class.getResourceAsStream("sync-entities.xml"), file.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		server = fileServer("sync", file.toURI().toString());
		// The empty array is passed as the second argument of discoverArtifacts. Artifacts are
		// stored by name, so names in the resource must be unique, or a later one overwrites the
		// earlier uuid.
		for (ArtifactBase a : api().discoverArtifacts(server, new String[0], reportContext(new ExecutionReportWriter()))) {
			uuids.put(a.getName(), a.get_uuid());
		}
	}

	/** Billing is written only as part of Ordering's aggregation tree (auxiliary copies are not written). */
	@Test
	public void synchronizeArtifactUpdatesItsAggregationTree() throws Exception {
		// String.replace changes every occurrence of the version text in the file, not only the
		// first one.
		edit("<property name=\"version\">1</property>", "<property name=\"version\">2</property>");
		edit("<property name=\"name\">Ordering</property>",
			"<property name=\"name\">Ordering</property><property name=\"description\">new</property>");

		ExecutionReportWriter writer = new ExecutionReportWriter();
		// Only Ordering is synchronized; Billing is expected to change too, as part of Ordering's
		// aggregation tree.
		api().synchronizeArtifact(server, uuids.get("Ordering"), reportContext(writer));

		assertEquals("new", load("Ordering").getDescription());
		assertEquals("2", load("Billing").getStringProperty("version"));
		assertEquals(SynchronizationStatus.SYNCHRONIZED, status("Ordering"));
		assertEquals(SynchronizationStatus.SYNCHRONIZED, status("Billing"));
		List<String> names = new ArrayList<String>();
		// Each report item is cast to DiscoveryReportItem and reduced to "name|result", for
		// example "Billing|OK".
		for (ExecutionReportItemBase item : writer.getReport().getItems()) {
			names.add(((DiscoveryReportItem) item).getName() + "|" + ((DiscoveryReportItem) item).getResult());
		}
		assertTrue(names.toString(), names.contains("Ordering|OK") && names.contains("Billing|OK"));
	}

	/** Each contact has its own change: none, remote, local, both, its entity gone. */
	@Test
	public void getArtifactSynchronizationStatusComparesHashAndRevision() throws Exception {
		// Changes the source text of the Remote and Both contacts only.
		edit(">Remote<", ">Remote<property name=\"description\">edited</property><");
		edit(">Both<", ">Both<property name=\"description\">edited</property><");
		// Deletes the whole Missing entity from the source file.
		edit("<entity type=\"contact\" id=\"missing\"><property name=\"name\">Missing</property></entity>", "");
		updateLocally("Local");
		updateLocally("Both");

		// Expected results: no change gives SYNCHRONIZED, a source change REMOTE_CHANGE, a
		// repository change LOCAL_CHANGE, both OUT_OF_SYNC, and a deleted entity REMOTE_MISSING.
		assertEquals(SynchronizationStatus.SYNCHRONIZED, status("Same"));
		assertEquals(SynchronizationStatus.REMOTE_CHANGE, status("Remote"));
		assertEquals(SynchronizationStatus.LOCAL_CHANGE, status("Local"));
		assertEquals(SynchronizationStatus.OUT_OF_SYNC, status("Both"));
		assertEquals(SynchronizationStatus.REMOTE_MISSING, status("Missing"));
	}

	@Test
	public void synchronizingGoneEntityMarksItRogue() throws Exception {
		// Removing Gone at the source and then synchronizing it must leave the rogue value as the
		// first category of the repository artifact.
		edit("<entity type=\"contact\" id=\"gone\"><property name=\"name\">Gone</property></entity>", "");
		api().synchronizeArtifact(server, uuids.get("Gone"), reportContext(new ExecutionReportWriter()));
		assertEquals(DiscoveryConstants.DiscoveryTaxonomy.ROGUE_VALUE,
			load("Gone").getCategoryBag().getCategories().iterator().next().getVal());
	}

	private static ServiceDiscoveryApi api() {
		return bean(ServiceDiscoveryApi.class);
	}

	private static RepositoryService repository() {
		return bean(RepositoryService.class);
	}

	private static ArtifactBase load(String name) {
		return repository().getArtifact(uuids.get(name));
	}

	private static SynchronizationStatus status(String name) throws DiscoveryException {
		return api().getArtifactSynchronizationStatus(server, uuids.get(name));
	}

	/**
	 * A change to the description alone counts as a local change for the status check.
	 */
	private static void updateLocally(String name) {
		ArtifactBase artifact = load(name);
		artifact.setStringProperty("description", "changed here");
		repository().updateArtifact(artifact);
	}

	/** Replaces text in the copied entity file, as a change at the discovery source. */
	private static void edit(String from, String to) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), UTF8);
		// A missing text fails here with the text as the message, instead of silently leaving the
		// file unchanged.
		assertTrue(from, text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes(UTF8));
	}
}
