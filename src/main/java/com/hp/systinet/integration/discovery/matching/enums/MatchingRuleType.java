package com.hp.systinet.integration.discovery.matching.enums;

/**
 * This enum represents different types of matching rules. There are two rules available: property equals and custom matcher rules.
 */
public enum MatchingRuleType {

	/**
	 * Rule compares a property value for equality.
	 */
	PROPERTY_EQUALS,
	/**
	 * Rule delegates to a custom matcher.
	 */
	CUSTOM

}
