package com.hp.systinet.integration.discovery.matching.enums;

/**
 * This enum represents different matching statuses.
 */
public enum MatchingStatus {

	/**
	 * No artifact was found for this resource. It will be created as a new one.
	 */
	CREATED_AS_NEW(0),
	/**
	 * Resource was automatically merged with the artifact.
	 */
	AUTOMATICALLY_MERGED(1),
	/**
	 * Artifacts matching was unsuccessful. Discoveries collided.
	 */
	MATCHING_CONFLICT(2),
	/**
	 * Conflicts were manually merged and resulted in a single artifact.
	 */
	MANUALLY_MERGED(3);

	private int value;

	MatchingStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns appropriate MatchingStatus for the given numeric value.
	 * @param value integer value of status
	 * @return MatchingStatus
	 */
	public static MatchingStatus asMatchingStatus(int value) {
		// Inverse of getValue; keep the cases in step with the constructor numbers, since these
		// are the stored form.
		switch (value) {
			case 0:
				return CREATED_AS_NEW;
			case 1:
				return AUTOMATICALLY_MERGED;
			case 2:
				return MATCHING_CONFLICT;
			case 3:
				return MANUALLY_MERGED;
			default:
				// Any number outside 0 to 3 is rejected rather than mapped to a default.
				throw new IllegalArgumentException("value = " + value);
		}
	}

}
