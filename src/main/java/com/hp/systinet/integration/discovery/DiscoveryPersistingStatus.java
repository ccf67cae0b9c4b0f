package com.hp.systinet.integration.discovery;

/**
 * Outcome of persisting one discovered artifact, as it is written into the discovery report.
 * Every status other than OK and MATCHING_CONFLICT counts as a failure in the report counters.
 */
public enum DiscoveryPersistingStatus {
	/**
	 * The artifact was created, updated or merged.
	 */
	OK("ok"),
	/**
	 * The artifact was created, but it matches more than one existing artifact and waits for a
	 * user to resolve the conflict.
	 */
	MATCHING_CONFLICT("matching_conflict"),
	/**
	 * The artifact or its relations could not be written.
	 */
	PUBLISH_FAILED("publish_failed");

	/**
	 * Holds the localization key, not the text; getStatus resolves it.
	 */
	private final String status;

	DiscoveryPersistingStatus(String status){
		// Stored with the "DiscoveryPersistingStatus_" prefix, so the key is for example
		// "DiscoveryPersistingStatus_matching_conflict".
		this.status = "DiscoveryPersistingStatus_" + status;
	}

	/**
	 * Returns the localized result text of this status, as shown in the report's result column.
	 * Unlike DiscoveryProcessStatus.status(), the key is resolved here, because the report item
	 * takes the text as it is.
	 */
	public String getStatus(){
		// A new DiscoveryL10n is built on each call, so the text is looked up every time rather
		// than kept in the enum constant.
		return new DiscoveryL10n(this.status).getString();
	}
}
