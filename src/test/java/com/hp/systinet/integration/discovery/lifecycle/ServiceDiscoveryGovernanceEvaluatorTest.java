/*
 * Checks that ServiceDiscoveryGovernanceEvaluator reads matching state from the repository. A
 * fresh web service artifact may be governed. Once an external entity stored in the repository
 * points to it with status MATCHING_CONFLICT, the same artifact is refused and the failure message
 * names its uuid.
 */
package com.hp.systinet.integration.discovery.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.hp.systinet.integration.discovery.ContextTestBase;
import com.hp.systinet.integration.discovery.matching.enums.MatchingStatus;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ExternalEntityArtifact;
import com.hp.systinet.repository.sdm.propertytypes.NameUuidPair;

/**
 * The lifecycle may govern an artifact unless its external entity is in a matching conflict; the
 * refusal carries the message set through the bean's bundle and key.
 */
public class ServiceDiscoveryGovernanceEvaluatorTest extends ContextTestBase {

	@Test
	public void mayGovernUnlessInMatchingConflict() {
		login("discovery");
		ServiceDiscoveryGovernanceEvaluator evaluator = bean(ServiceDiscoveryGovernanceEvaluator.class);
		ArtifactBase artifact = create("webServiceArtifact", "Disputed WS");
		assertTrue(evaluator.canGovernArtifact(artifact));

		ExternalEntityArtifact entity = (ExternalEntityArtifact) bean(ArtifactFactory.class)
				.newArtifact("fileEntityArtifact");
		entity.setName("e1");
		// The link back to the governed artifact is made by uuid only, with an empty name in the
		// pair.
		entity.setR_externalEntityOf(new NameUuidPair("", artifact.get_uuid()));
		entity.setR_matchingStatus(MatchingStatus.MATCHING_CONFLICT.getValue());
		// The evaluator is given only the artifact, so it can find this entity only through what
		// is stored here.
		bean(RepositoryService.class).createArtifact(entity, null, null);

		// The same artifact object as before is passed; only the stored entity has changed.
		assertFalse(evaluator.canGovernArtifact(artifact));
		assertEquals("Artifact " + artifact.get_uuid()
				+ " cannot be governed: its discovery matching conflict is not resolved.",
				evaluator.getFailedMessage(artifact));
	}
}
