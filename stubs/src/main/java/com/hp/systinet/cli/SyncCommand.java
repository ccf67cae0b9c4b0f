/* Stand-in for the host platform: the program's sync command. */
package com.hp.systinet.cli;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.integration.discovery.synchronization.AggregationHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code sync SERVER_UUID UUID}: re-imports the discovered artifact and its aggregation tree through
 * {@link ServiceDiscoveryApi#synchronizeArtifact} with a report context, prints the report as
 * {@code discover} does, then one line ({@link #line}) per artifact it touched that the current user
 * may read: the reported ones, then those of the aggregation tree taken before the run.
 */
public class SyncCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "SERVER_UUID UUID";
	}

	@Override
	public String getDescription() {
		return "synchronizes a discovered artifact and its aggregation tree with the server, marking ROGUE "
			+ "those whose entity is gone; prints the report and the stages";
	}

	@Override
	public void run(List<String> args) throws Exception {
		checkArgs(args, 2, 2);
		Uuid server = server(args.get(0)).get_uuid();
		Uuid uuid = new Uuid(args.get(1));
		Set<Uuid> tree = bean(AggregationHelper.class).getAggregationTree(uuid);
		ReportPrinter report = new ReportPrinter(bean(ArtifactRegistry.class));
		bean(ServiceDiscoveryApi.class).synchronizeArtifact(server, uuid, report.getContext());
		// an unknown artifact has an empty aggregation tree and the module does nothing: say so
		artifact(args.get(1));
		report.print(out);
		Set<Uuid> touched = new LinkedHashSet<Uuid>(report.getReportedUuids());
		touched.addAll(new TreeSet<Uuid>(tree));
		for (Uuid t : touched) {
			ArtifactBase a = bean(RepositoryService.class).getArtifact(t);
			if (a != null) {
				out.println(line(a));
			}
		}
	}
}
