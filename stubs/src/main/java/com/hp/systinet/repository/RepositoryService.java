/* Stand-in for the host platform: reads and writes repository artifacts. */
package com.hp.systinet.repository;

import java.util.List;

import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.acl.AclEntry;

/**
 * Reads and writes artifacts in the repository.
 */
public interface RepositoryService {

	/** The artifact with all its properties; null when there is none. */
	ArtifactBase getArtifact(Uuid uuid);

	/**
	 * The artifact; null when there is none. The selector names the parts the caller needs, and
	 * {@link ArtifactBase#getRelations()} covers the relations among them.
	 */
	ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector);

	/**
	 * Creates the artifact: a new UUID unless it has one, path = location/name, the current user as
	 * owner, revision 1 and the default ACL. The given object becomes the created artifact.
	 *
	 * @param location folder of the new artifact; null for the type's default location
	 * @param domainId domain of the artifact
	 * @return the artifact
	 */
	ArtifactBase createArtifact(ArtifactBase artifact, String location, String domainId);

	/** Writes the artifact as a new revision. */
	void updateArtifact(ArtifactBase artifact);

	/** Writes the artifact as the command says. */
	void updateArtifact(UpdateCommand command);

	/** Removes the artifact; relations pointing at it are marked targetDeleted. */
	void purgeArtifact(ArtifactBase artifact);

	void purgeArtifact(Uuid uuid);

	/** Replaces the ACL entries of the artifacts; an empty list leaves access to the owner only. */
	void updateAcl(List<Uuid> uuids, List<AclEntry> aclEntries);

	/**
	 * Replaces the ACL entries of the artifact with the platform's default ACL (readable by all).
	 *
	 * @param keepExisting not used: the stand-in always replaces the entries (the module passes false)
	 */
	void applyDefaultAcl(Uuid uuid, boolean keepExisting);
}
