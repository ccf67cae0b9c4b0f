/* Stand-in for the host platform: SDM type registryArtifact, a server artifacts are discovered from. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import java.util.List;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * A server (abstract SDM type registryArtifact): where its artifacts are published, their
 * environment, and the external entities registered in it.
 */
public class RegistryArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public String getPublishLocation() {
		return getStringProperty("publishLocation");
	}

	/** Incoming relations from the external entities registered in this server. */
	public List<DocumentRelationship> getRegistersGroup() {
		return getGroup("registers");
	}
}
