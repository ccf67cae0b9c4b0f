package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.matching.enums.MatchingRuleType;

/**
 * Matching rule of type CUSTOM: matching is delegated to the CustomMatcher whose class simple name
 * equals the configured bean name.
 *
 * @see CustomMatcher
 * @see MatchingRuleType#CUSTOM
 */
public class CustomMatchingRule implements MatchingRule {

	/** Name of the custom matcher that does the matching */
	private String beanName;

	/**
	 * Constructor
	 *
	 * @param beanName name of the custom matcher, compared with the matcher's class simple name
	 * @param description description of the rule, may be null; the module does not use it
	 */
	public CustomMatchingRule(String beanName, String description) {
		super();
		// Only the bean name is kept; the description argument is dropped.
		this.beanName = beanName;
	}

	/**
	 * Returns {@link MatchingRuleType#CUSTOM}.
	 */
	public MatchingRuleType getMatchingRuleType() {
		return MatchingRuleType.CUSTOM;
	}

	/**
	 * Get the name of the custom matcher
	 *
	 * @return bean name
	 */
	public String getBeanName() {
		// Holds no package part, since it is compared with a class simple name.
		return beanName;
	}
}
