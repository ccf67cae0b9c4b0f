/*
 * Stages an artifact can be given after discovery; the names parallel the four DiscoveryTaxonomy
 * values.
 */
package com.hp.systinet.integration.discovery;

public enum DiscoveryStatus {
	DISCOVERED,
	INFRASTRUCTURE,
	ROGUE,
	GOVERNED;
}
