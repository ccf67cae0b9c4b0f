/* Stand-in for the host platform: the program's can-govern command. */
package com.hp.systinet.cli;

import java.util.List;

import com.hp.systinet.integration.discovery.lifecycle.ServiceDiscoveryGovernanceEvaluator;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * {@code can-govern UUID}: what the lifecycle asks before it governs an artifact. Prints the answer
 * of the module's {@link ServiceDiscoveryGovernanceEvaluator} and, when it refuses, its failed message.
 */
public class CanGovernCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "UUID";
	}

	@Override
	public String getDescription() {
		return "tells whether the artifact may be governed, and why not";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 1, 1);
		ArtifactBase artifact = artifact(args.get(0));
		ServiceDiscoveryGovernanceEvaluator evaluator = bean(ServiceDiscoveryGovernanceEvaluator.class);
		boolean allowed = evaluator.canGovernArtifact(artifact);
		out.println(allowed);
		if (!allowed) {
			out.println(evaluator.getFailedMessage(artifact));
		}
	}
}
