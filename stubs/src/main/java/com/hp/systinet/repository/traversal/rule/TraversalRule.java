/* Stand-in for the host platform: one step of a repository traversal. */
package com.hp.systinet.repository.traversal.rule;

/**
 * Follow the relation property from artifacts of the type (or a type extending it).
 */
public class TraversalRule {

	private String artifactType;
	private String propertyName;

	public TraversalRule() {
	}

	public TraversalRule(String artifactType, String propertyName) {
		this.artifactType = artifactType;
		this.propertyName = propertyName;
	}

	public String getArtifactType() {
		return artifactType;
	}

	public void setArtifactType(String artifactType) {
		this.artifactType = artifactType;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	public String toString() {
		return artifactType + "." + propertyName;
	}
}
