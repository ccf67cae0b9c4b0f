/* Stand-in for the host platform: the program's list command. */
package com.hp.systinet.cli;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * {@code list [TYPE]}: one tab-separated line per artifact the current user may read, of the type or
 * a type extending it: uuid, type, name, path and discovery stage ("-" for none), ordered by path.
 */
public class ListCommand extends CliCommand {

	@Override
	public String getUsage() {
		return "[TYPE]";
	}

	@Override
	public String getDescription() {
		return "lists uuid, type, name, path and discovery stage of each artifact (of the type)";
	}

	@Override
	public void run(List<String> args) {
		checkArgs(args, 0, 1);
		ArtifactRegistry registry = bean(ArtifactRegistry.class);
		String type = args.isEmpty() ? null : registry.getArtifactDescriptor(args.get(0)).getSdmName();
		RepositoryService repository = bean(RepositoryService.class);
		List<?> uuids = new HibernateTemplate(bean(SessionFactory.class))
			.find("SELECT a._uuid FROM artifactBase a ORDER BY a._path");
		for (Object uuid : uuids) {
			ArtifactBase a = repository.getArtifact((Uuid) uuid);
			if (a == null || (type != null && !registry.getArtifactDescriptor(a.get_artifactSdmName()).isInstanceOf(type))) {
				continue;
			}
			out.println(line(a) + (a.is_deleted() ? "\t(deleted)" : ""));
		}
	}
}
