/* Stand-in for the host platform: the program's discover command. */
package com.hp.systinet.cli;

import java.util.Collection;
import java.util.List;

import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code discover SERVER_UUID [ROOT_TYPE...]}: imports the entities of the server's discovery source
 * through {@link ServiceDiscoveryApi#discoverArtifacts} and prints the report ({@link ReportPrinter}),
 * then one tab-separated line per persisted artifact: uuid, type and name.
 */
public class DiscoverCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "SERVER_UUID [ROOT_TYPE...]";
	}

	@Override
	public String getDescription() {
		return "discovers the entities of the server's source (root types first) and prints the report and the persisted artifacts";
	}

	@Override
	public void run(List<String> args) throws Exception {
		checkArgs(args, 1, Integer.MAX_VALUE);
		Uuid server = server(args.get(0)).get_uuid();
		List<String> rootTypes = args.subList(1, args.size());
		ReportPrinter printer = new ReportPrinter(bean(ArtifactRegistry.class));
		Collection<ArtifactBase> persisted = bean(ServiceDiscoveryApi.class).discoverArtifacts(server,
			rootTypes.toArray(new String[rootTypes.size()]), printer.getContext());
		printer.print(out);
		out.println("persisted:");
		for (ArtifactBase a : persisted) {
			out.println(a.get_uuid() + "\t" + a.get_artifactSdmName() + "\t" + a.getName());
		}
	}
}
