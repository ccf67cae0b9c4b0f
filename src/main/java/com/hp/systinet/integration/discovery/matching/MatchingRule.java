package com.hp.systinet.integration.discovery.matching;

import com.hp.systinet.integration.discovery.matching.enums.MatchingRuleType;

/**
 * This interface represents matching rules used by discovery Matching.
 */
public interface MatchingRule {

	/**
	 * Returns {@link MatchingRuleType enum} for this rule
	 * @return discovery matching rule type
	 */
	MatchingRuleType getMatchingRuleType();

}
