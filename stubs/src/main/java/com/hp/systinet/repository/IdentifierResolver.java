/* Stand-in for the host platform: turns artifact identifiers into one another. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Resolves artifact UUIDs and paths.
 */
public interface IdentifierResolver {

	/** The repository path of the artifact; null when there is none. */
	String getArtifactPath(Uuid uuid);

	/** The UUID of the artifact at the path; null when there is none. */
	Uuid getArtifactUuid(String path);
}
