/* Stand-in for the host platform: helpers for property values. */
package com.hp.systinet.repository.util;

import java.util.UUID;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Helpers for property values.
 */
public final class PropertiesUtil {

	private PropertiesUtil() {
	}

	/** A new random UUID. */
	public static Uuid newUuid() {
		return new Uuid(UUID.randomUUID().toString());
	}

	/** The UUID with the string form; null for null. */
	public static Uuid toUuid(String uuid) {
		return uuid == null ? null : new Uuid(uuid);
	}
}
