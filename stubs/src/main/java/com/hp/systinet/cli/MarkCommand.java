/* Stand-in for the host platform: the program's mark command. */
package com.hp.systinet.cli;

import java.util.List;

import com.hp.systinet.integration.discovery.DiscoveryStatus;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code mark STAGE UUID...}: sets the discovery stage of the artifacts through
 * {@link ServiceDiscoveryApi#setDiscoveryStatus} (the single form for one UUID, the collection form
 * for several) and prints each artifact's stage afterwards.
 */
public class MarkCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "DISCOVERED|INFRASTRUCTURE|ROGUE|GOVERNED UUID...";
	}

	@Override
	public String getDescription() {
		return "sets the discovery stage of the artifacts";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 2, Integer.MAX_VALUE);
		DiscoveryStatus stage = parse(DiscoveryStatus.class, args.get(0));
		List<Uuid> uuids = uuids(args.subList(1, args.size()));
		ServiceDiscoveryApi api = bean(ServiceDiscoveryApi.class);
		if (uuids.size() == 1) {
			api.setDiscoveryStatus(uuids.get(0), stage);
		} else {
			api.setDiscoveryStatus(uuids, stage);
		}
		for (Uuid uuid : uuids) {
			out.println(uuid + "\t" + stage(artifact(uuid.toString())));
		}
	}
}
