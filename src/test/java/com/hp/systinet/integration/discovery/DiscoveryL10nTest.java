package com.hp.systinet.integration.discovery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Module messages come from the DiscoveryL10n bundle with their arguments filled in.
 */
public class DiscoveryL10nTest {

	@Test
	public void formatsKeyWithArgumentArray() {
		String text = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovery_failed",
				new Object[] {"server-1", "[uddi:abc]", "timeout"}).getString();

		assertEquals("Discovery of external entity [uddi:abc] on server server-1 failed: timeout", text);
	}

	@Test
	public void formatsKeyWithChainedArguments() {
		String text = new DiscoveryL10n("inDiscoveryDao.unableGetExternalEntityArtifact")
				.arg("server-1").arg("artifact-2").toString();

		assertEquals("No synchronization record of artifact artifact-2 exists for server server-1.", text);
	}

	@Test
	public void persistingStatusGivesReportText() {
		assertEquals("Matching conflict", DiscoveryPersistingStatus.MATCHING_CONFLICT.getStatus());
	}
}
