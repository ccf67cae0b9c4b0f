/* Stand-in for the host platform: SDM type implementationArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import java.util.List;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * An implementation of a business service (abstract SDM type implementationArtifact).
 */
public class ImplementationArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public ImplementationArtifact() {
	}

	protected ImplementationArtifact(String sdmName) {
		super(sdmName);
	}

	public String getVersion() {
		return getStringProperty("version");
	}

	public void setVersion(String version) {
		setStringProperty("version", version);
	}

	/** Relations to the contacts that provide the implementation. */
	public List<DocumentRelationship> getProvidedByGroup() {
		return getGroup("providedBy");
	}

	/** Incoming relations from the business services whose service property names this implementation. */
	public List<DocumentRelationship> getInBusinessServiceGroup() {
		return getGroup("inBusinessService");
	}
}
