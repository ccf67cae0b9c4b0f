/* Stand-in for the host platform: a relation between two artifacts. */
package com.hp.systinet.repository.sdm.properties;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * A relation between two artifacts, held by a relation property.
 * An outgoing relation has the holding artifact as source; an incoming one has it as target.
 */
public interface Relation extends SinglePropertyValue {

	/** Target of the relation; null when the target has been purged. */
	Uuid getTargetId();

	/** Source of the relation. */
	Uuid getSourceId();

	/** True when the source or the target of the relation is deleted. */
	boolean isDeleted();

	/** True when the current user may read the artifact at the other end, as resolved by RelationResolver. */
	boolean hasSourceReadPermission();

	/**
	 * The artifact at the other end of the relation (the source of an incoming relation, the target
	 * of an outgoing one) as resolved by RelationResolver; null when not resolved or not readable.
	 */
	ArtifactBase getSourceArtifact();
}
