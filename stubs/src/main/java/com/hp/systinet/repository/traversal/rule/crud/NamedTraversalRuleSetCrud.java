/* Stand-in for the host platform: reads traversal rule sets. */
package com.hp.systinet.repository.traversal.rule.crud;

import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;

/**
 * Reads traversal rule sets by name.
 */
public interface NamedTraversalRuleSetCrud {

	/** The rule set; null when there is none of that name. */
	NamedTraversalRuleSet getTraversalRuleSet(String name);
}
