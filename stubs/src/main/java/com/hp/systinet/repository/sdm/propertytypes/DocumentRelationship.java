/* Stand-in for the host platform: a relation to another artifact. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.AbstractSinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * A relation between documents (artifacts). A new relation names only its target; the repository
 * fills in the source, the deleted flag and, through RelationResolver, the artifact at the other end.
 */
public class DocumentRelationship extends AbstractSinglePropertyValue implements Relation {

	private static final long serialVersionUID = 1L;

	private Uuid targetId;
	private Uuid sourceId;
	private boolean deleted;
	private boolean sourceReadPermission;
	private transient ArtifactBase sourceArtifact;

	public DocumentRelationship() {
	}

	public DocumentRelationship(Uuid target) {
		this.targetId = target;
	}

	public Uuid getTargetId() {
		return targetId;
	}

	public void setTargetId(Uuid targetId) {
		this.targetId = targetId;
	}

	public Uuid getSourceId() {
		return sourceId;
	}

	public void setSourceId(Uuid sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean hasSourceReadPermission() {
		return sourceReadPermission;
	}

	public ArtifactBase getSourceArtifact() {
		return sourceArtifact;
	}

	/**
	 * Sets the resolved artifact at the other end; a null artifact means it may not be read.
	 */
	public void setSourceArtifact(ArtifactBase artifact) {
		this.sourceArtifact = artifact;
		this.sourceReadPermission = artifact != null;
	}

	/** The target UUID. */
	public Object getValue() {
		return targetId;
	}

	public void setValue(Object value) {
		this.targetId = value == null ? null : value instanceof Uuid ? (Uuid) value : new Uuid(value.toString());
	}

	@Override
	public DocumentRelationship clone() {
		return (DocumentRelationship) super.clone();
	}

	@Override
	public String toString() {
		return sourceId + " -> " + targetId + (deleted ? " (deleted)" : "");
	}
}
