package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.matching.enums.MatchingRuleType;

import java.util.List;

/**
 * Matching rule of type PROPERTY_EQUALS: an artifact matches when it has the same values as the
 * matched input in all of the listed properties.
 *
 * @see EqualityMatcherProperty
 * @see MatchingRuleType#PROPERTY_EQUALS
 */
public class PropertyEqualsRule implements MatchingRule {

	/** Properties whose values must be equal */
	private List<EqualityMatcherProperty> matcherProperties;

	/**
	 * Constructor
	 *
	 * @param matcherProperties properties whose values must be equal; an empty list is allowed
	 * @param name name of the rule, may be null; the module does not use it
	 * @param description description of the rule, may be null; the module does not use it
	 */
	public PropertyEqualsRule(List<EqualityMatcherProperty> matcherProperties, String name, String description) {
		super();
		// The list is kept as passed; name and description are dropped, and a null list is
		// returned as null by the getter.
		this.matcherProperties = matcherProperties;
	}

	/**
	 * Returns {@link MatchingRuleType#PROPERTY_EQUALS}.
	 */
	public MatchingRuleType getMatchingRuleType() {
		return MatchingRuleType.PROPERTY_EQUALS;
	}

	/**
	 * Get the properties whose values must be equal, in configuration order
	 *
	 * @return matcher properties
	 */
	public List<EqualityMatcherProperty> getMatcherProperties() {
		return matcherProperties;
	}
}
