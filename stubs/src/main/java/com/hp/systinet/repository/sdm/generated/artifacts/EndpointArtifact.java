/* Stand-in for the host platform: SDM type endpointArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * An endpoint (address) of a service in an environment.
 */
public class EndpointArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public String getAddress() {
		return getStringProperty("address");
	}

	public void setAddress(String address) {
		setStringProperty("address", address);
	}

	public void setEnvironment(Category environment) {
		setProperty("environment", environment);
	}
}
