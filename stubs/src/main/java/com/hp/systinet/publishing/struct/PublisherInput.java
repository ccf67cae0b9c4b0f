/* Stand-in for the host platform: what to publish and where. */
package com.hp.systinet.publishing.struct;

/**
 * A document URL to publish and the repository location to publish it at.
 */
public class PublisherInput {

	private final String url;
	private final String location;

	public PublisherInput(String url, String location) {
		this.url = url;
		this.location = location;
	}

	public String getUrl() {
		return url;
	}

	public String getLocation() {
		return location;
	}

	/** Not kept: the stand-in publisher keeps no synchronization marks for published URLs. */
	public void setIgnoreSynchronizationUpdate(boolean ignoreSynchronizationUpdate) {
	}
}
