/* Stand-in for the host platform: SDM type wsdlArtifact. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;

/**
 * A WSDL document, with the URL it was published from.
 */
public class WsdlArtifact extends ArtifactBase {

	private static final long serialVersionUID = 1L;

	public NameUrlPair getOriginUrl() {
		return (NameUrlPair) getProperty("originUrl");
	}

	public void setOriginUrl(NameUrlPair originUrl) {
		setProperty("originUrl", originUrl);
	}
}
