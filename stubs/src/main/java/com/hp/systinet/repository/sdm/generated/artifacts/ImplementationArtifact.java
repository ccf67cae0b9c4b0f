/* Stand-in for the host platform: SDM type implementationArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import java.util.List;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * An implementation of a business service (SDM type implementationArtifact).
 */
public class ImplementationArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	/** Incoming relations from the business services whose service property names this implementation. */
	public List<DocumentRelationship> getInBusinessServiceGroup() {
		return getGroup("inBusinessService");
	}
}
