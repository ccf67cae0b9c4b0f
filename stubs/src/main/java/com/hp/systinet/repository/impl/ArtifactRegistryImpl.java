/* Stand-in for the host platform: the artifact types of the SDM model. */
package com.hp.systinet.repository.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

/**
 * The artifact types of the stand-in repository's SDM model ({@link SdmModel}).
 */
public class ArtifactRegistryImpl implements ArtifactRegistry {

	private final Map<String, ArtifactDescriptor> types = SdmModel.build();

	public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
		ArtifactDescriptor ad = types.get(sdmName);
		if (ad == null) {
			throw new IllegalArgumentException("Unknown artifact type: " + sdmName);
		}
		return ad;
	}

	public List<ArtifactDescriptor> enumerateArtifactDescriptors() {
		return new ArrayList<ArtifactDescriptor>(types.values());
	}
}
