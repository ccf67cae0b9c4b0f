/* Stand-in for the host platform: SDM type businessServiceArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import java.util.List;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * A business service, realized by implementations (property service).
 */
public class BusinessServiceArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public BusinessServiceArtifact() {
		super("businessServiceArtifact");
	}

	public String getVersion() {
		return getStringProperty("version");
	}

	public void setVersion(String version) {
		setStringProperty("version", version);
	}

	/** Relations to the implementations; a live list. */
	public List<DocumentRelationship> getServiceGroup() {
		return getGroup("service");
	}

	/** Relations to the contacts that provide the service; a live list. */
	public List<DocumentRelationship> getProvidedByGroup() {
		return getGroup("providedBy");
	}
}
