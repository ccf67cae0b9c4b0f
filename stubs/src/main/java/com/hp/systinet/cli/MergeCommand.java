/* Stand-in for the host platform: the program's merge command. */
package com.hp.systinet.cli;

import java.util.List;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * {@code merge DISCOVERED_UUID TARGET_UUID}: merges the discovered artifact into the target through
 * {@link ServiceDiscoveryApi#mergeArtifactManually} (the discovered one is purged, its external entity
 * then belongs to the target) and prints the merged artifact: uuid, type, name, path and discovery
 * stage, tab-separated.
 */
public class MergeCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "DISCOVERED_UUID TARGET_UUID";
	}

	@Override
	public String getDescription() {
		return "merges the discovered artifact into the target and marks the target governed";
	}

	@Override
	public void run(List<String> args) throws DiscoveryException {
		checkArgs(args, 2, 2);
		ArtifactBase discovered = artifact(args.get(0));
		ArtifactBase target = artifact(args.get(1));
		bean(ServiceDiscoveryApi.class).mergeArtifactManually(discovered.get_uuid(), target.get_uuid());
		out.println(line(artifact(args.get(1))));
	}
}
