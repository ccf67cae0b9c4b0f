/* Stand-in for the host platform: what to publish and where. */
package com.hp.systinet.publishing.struct;

/**
 * A document URL to publish and the repository location to publish it at.
 */
public class PublisherInput {

	private final String url;
	private final String location;
	private boolean ignoreSynchronizationUpdate;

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

	/** True when the published artifacts are not to be marked for synchronization with the URL. */
	public boolean isIgnoreSynchronizationUpdate() {
		return ignoreSynchronizationUpdate;
	}

	public void setIgnoreSynchronizationUpdate(boolean ignoreSynchronizationUpdate) {
		this.ignoreSynchronizationUpdate = ignoreSynchronizationUpdate;
	}
}
