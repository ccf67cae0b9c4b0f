package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.matching.enums.MatchingRuleType;

import java.util.Collections;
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

	/** Optional name of the rule */
	private String name;

	/** Optional description of the rule */
	private String description;

	/**
	 * Constructor
	 *
	 * @param matcherProperties properties whose values must be equal; an empty list is allowed and
	 *        a null list is taken as empty
	 * @param name name of the rule, may be null
	 * @param description description of the rule, may be null
	 */
	public PropertyEqualsRule(List<EqualityMatcherProperty> matcherProperties, String name, String description) {
		super();
		this.matcherProperties = matcherProperties == null
				? Collections.<EqualityMatcherProperty>emptyList() : matcherProperties;
		this.name = name;
		this.description = description;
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

	/**
	 * Get the name of the rule
	 *
	 * @return name, or null when the configuration gives none
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the description of the rule
	 *
	 * @return description, or null when the configuration gives none
	 */
	public String getDescription() {
		return description;
	}
}
