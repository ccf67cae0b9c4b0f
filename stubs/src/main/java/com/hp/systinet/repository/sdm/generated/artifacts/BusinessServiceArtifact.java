/* Stand-in for the host platform: SDM type businessServiceArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * A business service, realized by implementations (property service).
 */
public class BusinessServiceArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;
}
