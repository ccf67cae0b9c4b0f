/* Stand-in for the host platform: the program's match command. */
package com.hp.systinet.cli;

import java.util.List;
import java.util.Map;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.MatchingResult;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code match SERVER_UUID UUID...}: finds the possible duplicates of the artifacts through
 * {@link ServiceDiscoveryApi#matchArtifacts} with the server's external key definition, and prints
 * one tab-separated line per artifact that has any: its uuid, the type of the result and the uuids
 * of its duplicates (space-separated). An artifact without duplicates gets no line.
 */
public class MatchCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "SERVER_UUID UUID...";
	}

	@Override
	public String getDescription() {
		return "prints the possible duplicates of the artifacts, by the matching configuration";
	}

	@Override
	public void run(List<String> args) throws DiscoveryException {
		checkArgs(args, 2, Integer.MAX_VALUE);
		Uuid server = server(args.get(0)).get_uuid();
		List<Uuid> uuids = uuids(args.subList(1, args.size()));
		Map<Uuid, MatchingResult> matches = bean(ServiceDiscoveryApi.class).matchArtifacts(server, uuids);
		for (Uuid uuid : uuids) {
			MatchingResult result = matches.get(uuid);
			if (result != null) {
				StringBuilder line = new StringBuilder(uuid + "\t" + result.getArtifactType() + "\t");
				for (Uuid duplicate : result.getMatchingArtifactUuids()) {
					line.append(duplicate).append(' ');
				}
				out.println(line.toString().trim());
			}
		}
	}
}
