/* Stand-in for the host platform: one prepared artifact of a publishing. */
package com.hp.systinet.publishing;

import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * One artifact prepared by publishing, with its status.
 */
public interface PublisherRecord {

	/** The prepared artifact; null when the resource is invalid. */
	ArtifactBase getArtifact();

	ResourceStatus getStatus();

	/** Why the resource is invalid; null otherwise. */
	PublishingException getReason();

	/** The record this one was derived from (the document's record); null for the document itself. */
	PublisherRecord getPrimaryRecord();

	/** The URL of the published resource. */
	String getUrl();
}
