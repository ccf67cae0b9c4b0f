/* Stand-in for the host platform: one step of a repository traversal. */
package com.hp.systinet.repository.traversal.rule;

/**
 * Follow the relation property from artifacts of the type (or a type extending it).
 */
public class TraversalRule {

	private final String artifactType;
	private final String propertyName;

	public TraversalRule(String artifactType, String propertyName) {
		this.artifactType = artifactType;
		this.propertyName = propertyName;
	}

	public String getArtifactType() {
		return artifactType;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
