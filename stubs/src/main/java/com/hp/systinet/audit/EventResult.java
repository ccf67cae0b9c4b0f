/* Stand-in for the host platform: outcome of an audit event. */
package com.hp.systinet.audit;

/**
 * The outcome an audit event records.
 */
public enum EventResult {
	INFO, WARNING, ERROR
}
