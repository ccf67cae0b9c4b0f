/* Stand-in for the host platform: what a traversal starts from and follows. */
package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;

/**
 * A traversal of the repository: the rule set to follow and the start artifact.
 */
public class TraversalCommand {

	private final NamedTraversalRuleSet ruleSet;
	private final ArtifactBase start;

	public TraversalCommand(NamedTraversalRuleSet ruleSet, ArtifactBase start) {
		this.ruleSet = ruleSet;
		this.start = start;
	}

	public NamedTraversalRuleSet getRuleSet() {
		return ruleSet;
	}

	public ArtifactBase getStart() {
		return start;
	}
}
