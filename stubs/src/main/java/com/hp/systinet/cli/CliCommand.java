/* Stand-in for the host platform: one command of the command-line program that does the host's part. */
package com.hp.systinet.cli;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.ApplicationContext;

import com.hp.systinet.integration.discovery.DiscoveryConstants;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;

/**
 * A command of {@link DiscoveryCli}: it gets the loaded application context and the output, reads
 * its arguments, calls the module or the host and prints the result in plain lines. A wrong argument
 * is an {@link IllegalArgumentException}, whose message the program prints.
 */
public abstract class CliCommand {

	private ApplicationContext context;

	/** Where the command prints its result. */
	protected PrintStream out;

	/** Called by the program before {@link #run(List)}. */
	void init(ApplicationContext context, PrintStream out) {
		this.context = context;
		this.out = out;
	}

	/** The arguments after the command name, e.g. "STAGE UUID...". */
	public abstract String getUsage();

	/** One line telling what the command does. */
	public abstract String getDescription();

	/**
	 * Runs the command.
	 *
	 * @param args the arguments after the command name, the program's options taken out
	 */
	public abstract void run(List<String> args) throws Exception;

	/** The single bean of the type. */
	protected <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	/**
	 * @throws IllegalArgumentException unless the number of arguments is between min and max
	 */
	protected void checkArgs(List<String> args, int min, int max) {
		if (args.size() < min || args.size() > max) {
			throw usage();
		}
	}

	/** The error of wrong arguments: the command's usage. */
	protected IllegalArgumentException usage() {
		return new IllegalArgumentException("Usage: " + getUsage());
	}

	/**
	 * The constant of the enum with the name, in any case ("-" for "_").
	 *
	 * @throws IllegalArgumentException when the enum has none
	 */
	protected static <E extends Enum<E>> E parse(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name.toUpperCase().replace('-', '_'));
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Unknown " + type.getSimpleName() + " " + name + "; one of "
				+ Arrays.toString(type.getEnumConstants()), e);
		}
	}

	/**
	 * The artifact with all its properties.
	 *
	 * @throws IllegalArgumentException when there is none or the current user may not read it
	 */
	protected ArtifactBase artifact(String uuid) {
		ArtifactBase artifact = bean(RepositoryService.class).getArtifact(new Uuid(uuid));
		if (artifact == null) {
			throw new IllegalArgumentException("No artifact " + uuid + " exists that the current user may read.");
		}
		return artifact;
	}

	/** The UUIDs of the artifacts, each checked as {@link #artifact(String)} does. */
	protected List<Uuid> uuids(List<String> uuids) {
		List<Uuid> result = new ArrayList<Uuid>();
		for (String uuid : uuids) {
			result.add(artifact(uuid).get_uuid());
		}
		return result;
	}

	/**
	 * The server artifact.
	 *
	 * @throws IllegalArgumentException unless the artifact exists and is a server
	 */
	protected RegistryArtifact server(String uuid) {
		ArtifactBase artifact = artifact(uuid);
		if (!(artifact instanceof RegistryArtifact)) {
			throw new IllegalArgumentException("The " + artifact.get_artifactSdmName() + " " + uuid + " is not a server.");
		}
		return (RegistryArtifact) artifact;
	}

	/** Uuid, type, name, path and discovery stage of the artifact, tab-separated. */
	protected static String line(ArtifactBase a) {
		return a.get_uuid() + "\t" + a.get_artifactSdmName() + "\t" + a.getName() + "\t" + a.get_path() + "\t"
			+ stage(a);
	}

	/** Process, stage value, approval and whether governed, of the artifact's governance record. */
	protected String governance(Uuid uuid) {
		GovernanceRecord g = bean(GovernanceApi.class).getGovernanceRecord(uuid);
		return g == null ? "none" : "process " + (g.getProcess() == null ? "-" : g.getProcess().getId() + " "
			+ g.getProcess().getName()) + ", stage " + (g.getStage() == null ? "-" : g.getStage().getVal())
			+ ", approved " + g.isApproved() + ", governed " + g.isGoverned();
	}

	/** The name of the artifact's discovery stage (service discovery category); "-" when it has none. */
	protected static String stage(ArtifactBase artifact) {
		CategoryBag bag = artifact.getCategoryBag();
		if (bag != null && bag.getCategories() != null) {
			for (Category c : bag.getCategories()) {
				if (DiscoveryConstants.DiscoveryTaxonomy.URI.equals(c.getTaxonomyURI())) {
					return c.getName();
				}
			}
		}
		return "-";
	}
}
