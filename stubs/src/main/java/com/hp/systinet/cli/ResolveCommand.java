/* Stand-in for the host platform: the program's resolve command. */
package com.hp.systinet.cli;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.ServiceDiscoveryApi;
import com.hp.systinet.platform.lifecycle.process.ProcessApi;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * {@code resolve [--process ID] [--stage VALUE] [--approved] FROM[=TO]...}: resolves matching
 * conflicts through the deprecated {@link ServiceDiscoveryApi#resolveMatchingConflicts}: a FROM alone
 * is governed as it is, FROM=TO merges FROM into TO. The process (and the lifecycle stage VALUE, and
 * whether it is approved) is applied to governed business services and to the business services
 * created for governed implementations. Prints each governed artifact (uuid, type, name, path,
 * discovery stage) with its governance record, and the business services of implementations.
 */
public class ResolveCommand extends CliCommand {

	/** Taxonomy of the lifecycle stages of the host's governance processes. */
	private static final String STAGES_TAXONOMY = "uddi:systinet.com:soa:model:taxonomies:lifecycleStages";

	@Override
	public String getUsage() {
		return "[--process ID] [--stage VALUE] [--approved] FROM[=TO]...";
	}

	@Override
	public String getDescription() {
		return "governs the FROM artifacts, merging each into its TO where given (deprecated resolution)";
	}

	@Override
	public void run(List<String> args) throws DiscoveryException {
		Long process = null;
		Category stage = null;
		boolean approved = false;
		Map<Uuid, Uuid> resolved = new LinkedHashMap<Uuid, Uuid>();
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			if (("--process".equals(arg) || "--stage".equals(arg)) && i + 1 < args.size()) {
				String value = args.get(++i);
				if ("--stage".equals(arg)) {
					stage = new Category(STAGES_TAXONOMY, value, value);
				} else {
					process = processId(value);
				}
			} else if ("--approved".equals(arg)) {
				approved = true;
			} else {
				int eq = arg.indexOf('=');
				Uuid from = artifact(eq < 0 ? arg : arg.substring(0, eq)).get_uuid();
				resolved.put(from, eq < 0 ? null : artifact(arg.substring(eq + 1)).get_uuid());
			}
		}
		if (resolved.isEmpty()) {
			throw usage();
		}
		bean(ServiceDiscoveryApi.class).resolveMatchingConflicts(resolved, process, stage, approved);
		for (Map.Entry<Uuid, Uuid> e : resolved.entrySet()) {
			ArtifactBase governed = artifact(String.valueOf(e.getValue() == null ? e.getKey() : e.getValue()));
			out.println(line(governed) + "\t" + governance(governed.get_uuid()));
			if (governed.isPropertyInitialized("inBusinessService")) {
				for (Relation r : governed.getMultiRelationProperty("inBusinessService")) {
					ArtifactBase bs = artifact(r.getSourceId().toString());
					out.println("  in " + line(bs) + "\t" + governance(bs.get_uuid()));
				}
			}
		}
	}

	/**
	 * @throws IllegalArgumentException unless the host defines a governance process with the id
	 */
	private Long processId(String text) {
		try {
			Long id = Long.valueOf(text);
			if (bean(ProcessApi.class).getProcess(id) != null) {
				return id;
			}
		} catch (NumberFormatException e) {
			// told below
		}
		throw new IllegalArgumentException("No governance process " + text);
	}
}
