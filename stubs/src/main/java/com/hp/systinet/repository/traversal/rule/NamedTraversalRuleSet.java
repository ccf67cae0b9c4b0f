/* Stand-in for the host platform: a named set of traversal rules. */
package com.hp.systinet.repository.traversal.rule;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of traversal rules: the relations a traversal follows.
 */
public class NamedTraversalRuleSet {

	private String name;
	private List<TraversalRule> rules = new ArrayList<TraversalRule>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TraversalRule> getRules() {
		return rules;
	}

	public void setRules(List<TraversalRule> rules) {
		this.rules = rules;
	}
}
