/*
 * Checks, through the module's context, that a stage set on one artifact and then on a list leaves
 * only the later stage's category on each artifact, and that every call writes an audit line. Both
 * helpers read back through the context: stageCategories fetches the artifact and keeps its
 * categories in the discovery taxonomy, and auditEvents parses audit.log in the directory named by
 * the discovery.home system property.
 */
package com.hp.systinet.integration.discovery.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.DiscoveryConstants.DiscoveryTaxonomy;
import com.hp.systinet.integration.discovery.DiscoveryStatus;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * Marking a discovery stage leaves one service discovery category on each artifact and a mark event
 * in the audit log of the home folder.
 */
public class SetDiscoveryStatusTest extends ContextTestBase {

	@Test
	public void markSetsStageCategoryAndAuditEvent() throws IOException {
		login("discovery");
		Uuid service = create("webServiceArtifact", "Orders WS").get_uuid();
		Uuid business = create("businessServiceArtifact", "Orders").get_uuid();
		ServiceDiscoveryApi api = bean(ServiceDiscoveryApi.class);

		// The service gets two marks, ROGUE and then INFRASTRUCTURE; the business service gets
		// one, from the list call.
		api.setDiscoveryStatus(service, DiscoveryStatus.ROGUE);
		api.setDiscoveryStatus(Arrays.asList(service, business), DiscoveryStatus.INFRASTRUCTURE);

		Category infrastructure = new Category(DiscoveryTaxonomy.URI, DiscoveryTaxonomy.INFRASTRUCTURE_NAME,
				DiscoveryTaxonomy.INFRASTRUCTURE_VALUE);
		// A one-element list shows that the second mark replaced the ROGUE category instead of
		// adding a second one.
		assertEquals(Arrays.asList(infrastructure), stageCategories(service));
		assertEquals(Arrays.asList(infrastructure), stageCategories(business));
		// Only the service's lines are expected, oldest first. The business service's
		// INFRASTRUCTURE line has another subject, so auditEvents drops it.
		assertEquals(Arrays.asList("ROGUE\tINFO\t" + service + "\tArtifact " + service + " was marked as rogue.",
				"INFRASTRUCTURE\tINFO\t" + service + "\tArtifact " + service + " was marked as infrastructure."),
				auditEvents(service));
	}

	/**
	 * Returns every category in the discovery taxonomy, in bag order, so duplicates would show up
	 * in the count.
	 */
	private static List<Category> stageCategories(Uuid uuid) {
		ArtifactBase artifact = bean(RepositoryService.class).getArtifact(uuid);
		List<Category> found = new ArrayList<Category>();
		for (Category c : artifact.getCategoryBag().getCategories()) {
			if (DiscoveryTaxonomy.URI.equals(c.getTaxonomyURI())) {
				found.add(c);
			}
		}
		return found;
	}

	/** Type, result, subject and message of the audit events about the artifact. */
	private static List<String> auditEvents(Uuid uuid) throws IOException {
		File log = new File(System.getProperty("discovery.home"), "audit.log");
		List<String> events = new ArrayList<String>();
		for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
			// Lines that do not split into exactly seven tab-separated fields are skipped,
			// including any whose message itself contains a tab.
			String[] f = line.split("\t");
			if (f.length == 7 && f[5].equals(uuid.toString())) {
				// Keeps fields 3 to 6. For example, a seven-field line for this uuid becomes
				// "ROGUE\tINFO\t<uuid>\tArtifact <uuid> was marked as rogue."
				events.add(f[3] + "\t" + f[4] + "\t" + f[5] + "\t" + f[6]);
			}
		}
		return events;
	}
}
