/* Stand-in for the host platform: one prepared artifact of a publishing. */
package com.hp.systinet.publishing.impl;

import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.exceptions.PublishingException;
import com.hp.systinet.publishing.struct.ResourceStatus;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * A prepared artifact with its status, the record of the document it comes from, and the
 * repository folder a new artifact is created in.
 */
final class PublisherRecordImpl implements PublisherRecord {

	private final ArtifactBase artifact;
	private final ResourceStatus status;
	private final PublishingException reason;
	private final PublisherRecord primaryRecord;
	private final String url;
	private final String folder;

	private PublisherRecordImpl(ArtifactBase artifact, ResourceStatus status, PublishingException reason,
								PublisherRecord primaryRecord, String url, String folder) {
		this.artifact = artifact;
		this.status = status;
		this.reason = reason;
		this.primaryRecord = primaryRecord;
		this.url = url;
		this.folder = folder;
	}

	/**
	 * A record of an artifact to create (NEW) or to update (IDENTICAL).
	 *
	 * @param primaryRecord the document's record; null for the document itself
	 * @param folder the folder of a new artifact; null for the type's default folder
	 */
	static PublisherRecordImpl valid(ArtifactBase artifact, ResourceStatus status, PublisherRecord primaryRecord,
									 String url, String folder) {
		return new PublisherRecordImpl(artifact, status, null, primaryRecord, url, folder);
	}

	/**
	 * A record of a resource that cannot be published: no artifact, status INVALID.
	 *
	 * @param primaryRecord the document's record; null for the document itself
	 */
	static PublisherRecordImpl invalid(PublishingException reason, PublisherRecord primaryRecord, String url) {
		return new PublisherRecordImpl(null, ResourceStatus.INVALID, reason, primaryRecord, url, null);
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}

	public ResourceStatus getStatus() {
		return status;
	}

	public PublishingException getReason() {
		return reason;
	}

	public PublisherRecord getPrimaryRecord() {
		return primaryRecord;
	}

	public String getUrl() {
		return url;
	}

	/** The folder a new artifact is created in; null for the type's default folder. */
	String getFolder() {
		return folder;
	}

	@Override
	public String toString() {
		return status + " " + (artifact != null ? artifact.toString() : String.valueOf(reason));
	}
}
