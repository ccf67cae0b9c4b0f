/* Stand-in for the host platform: the traversal rule sets defined in the host context. */
package com.hp.systinet.repository.traversal.impl;

import java.util.ArrayList;
import java.util.List;

import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.crud.NamedTraversalRuleSetCrud;

/**
 * Keeps the traversal rule sets given in the host context.
 */
public class NamedTraversalRuleSetCrudImpl implements NamedTraversalRuleSetCrud {

	private List<NamedTraversalRuleSet> ruleSets = new ArrayList<NamedTraversalRuleSet>();

	public void setRuleSets(List<NamedTraversalRuleSet> ruleSets) {
		this.ruleSets = ruleSets;
	}

	public NamedTraversalRuleSet getTraversalRuleSet(String name) {
		for (NamedTraversalRuleSet set : ruleSets) {
			if (set.getName().equals(name)) {
				return set;
			}
		}
		return null;
	}
}
