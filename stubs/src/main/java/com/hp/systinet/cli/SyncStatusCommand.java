/* Stand-in for the host platform: the program's sync-status command. */
package com.hp.systinet.cli;

import java.util.List;

import org.hp.systinet.localization.LocalizedRuntimeException;

import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code sync-status SERVER_UUID UUID}: prints the synchronization status of the discovered artifact
 * against its entity in the server, from {@link ServiceDiscoveryApi#getArtifactSynchronizationStatus}.
 */
public class SyncStatusCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "SERVER_UUID UUID";
	}

	@Override
	public String getDescription() {
		return "prints the synchronization status of a discovered artifact (REMOTE_CHANGE, LOCAL_CHANGE, "
			+ "SYNCHRONIZED, OUT_OF_SYNC, REMOTE_MISSING)";
	}

	@Override
	public void run(List<String> args) throws Exception {
		checkArgs(args, 2, 2);
		Uuid server = server(args.get(0)).get_uuid();
		try {
			out.println(bean(ServiceDiscoveryApi.class).getArtifactSynchronizationStatus(server, new Uuid(args.get(1))));
		} catch (RuntimeException e) {
			// the module reads the artifact without checking it is there: say so when it is not
			if (!(e instanceof LocalizedRuntimeException)) {
				artifact(args.get(1));
			}
			throw e;
		}
	}
}
