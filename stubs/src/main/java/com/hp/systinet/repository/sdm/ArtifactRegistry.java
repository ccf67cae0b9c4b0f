/* Stand-in for the host platform: the SDM model's artifact types. */
package com.hp.systinet.repository.sdm;

import java.util.List;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

/**
 * The artifact types of the SDM model.
 */
public interface ArtifactRegistry {

	/**
	 * @throws IllegalArgumentException for an unknown type
	 */
	ArtifactDescriptor getArtifactDescriptor(String sdmName);

	/** Every artifact type, abstract ones included. */
	List<ArtifactDescriptor> enumerateArtifactDescriptors();
}
