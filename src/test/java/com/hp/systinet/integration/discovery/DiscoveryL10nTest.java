package com.hp.systinet.integration.discovery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Module messages come from the DiscoveryL10n bundle with their arguments filled in.
 */
public class DiscoveryL10nTest {

	@Test
	public void formatsKeyWithArguments() {
		// The arguments fill the placeholders in order: the server first, the entity second, the
		// reason third, as the expected text shows.
		String text = new DiscoveryL10n("DISCOVERY_AUDIT_Artifact_discovery_failed",
				new Object[] {"server-1", "[uddi:abc]", "timeout"}).getString();

		assertEquals("Discovery of external entity [uddi:abc] on server server-1 failed: timeout", text);
	}
}
