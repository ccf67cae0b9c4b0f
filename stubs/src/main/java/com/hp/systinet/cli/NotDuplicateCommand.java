/* Stand-in for the host platform: the program's not-duplicate command. */
package com.hp.systinet.cli;

import java.util.List;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.integration.discovery.lifecycle.ServiceDiscoveryGovernanceEvaluator;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * {@code not-duplicate UUID}: marks the discovered artifact as no duplicate through
 * {@link ServiceDiscoveryApi#markArtifactAsNotDuplicate}, which closes its matching conflict, and
 * prints the artifact's uuid and whether it may now be governed.
 */
public class NotDuplicateCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "UUID";
	}

	@Override
	public String getDescription() {
		return "marks the discovered artifact as no duplicate of others, closing its matching conflict";
	}

	@Override
	public void run(List<String> args) throws DiscoveryException {
		checkArgs(args, 1, 1);
		ArtifactBase artifact = artifact(args.get(0));
		bean(ServiceDiscoveryApi.class).markArtifactAsNotDuplicate(artifact.get_uuid());
		out.println(artifact.get_uuid() + "\tcan be governed: "
			+ bean(ServiceDiscoveryGovernanceEvaluator.class).canGovernArtifact(artifact));
	}
}
