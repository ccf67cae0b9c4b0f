/* Stand-in for the host platform: creates new, unsaved artifacts. */
package com.hp.systinet.repository.sdm;

/**
 * Creates new artifacts of an SDM type, not yet in the repository.
 */
public interface ArtifactFactory {

	/**
	 * A new artifact of the named concrete type.
	 *
	 * @throws IllegalArgumentException for an unknown or abstract type
	 */
	ArtifactBase newArtifact(String sdmName);

	/** A new artifact of the type whose Java class is the given one. */
	<T extends ArtifactBase> T newArtifact(Class<T> artifactClass);
}
