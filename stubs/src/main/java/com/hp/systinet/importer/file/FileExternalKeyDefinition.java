/* Stand-in for the host platform: the external key definition of the file discovery source. */
package com.hp.systinet.importer.file;

import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Entities of a file discovery source are kept as external entity artifacts of type
 * fileEntityArtifact, registered in their server artifact and keyed by the entity id in the text
 * property entityId.
 */
class FileExternalKeyDefinition implements ExternalKeyDefinition {

	/** The external entity artifact type. */
	static final String EXTERNAL_ENTITY_ARTIFACT_TYPE = "fileEntityArtifact";

	/** The key property of the external entity artifact type. */
	static final String KEY_PROPERTY = "entityId";

	private final Uuid serverArtifactUuid;

	/**
	 * @param serverArtifactUuid uuid of the server artifact
	 */
	FileExternalKeyDefinition(Uuid serverArtifactUuid) {
		this.serverArtifactUuid = serverArtifactUuid;
	}

	public Uuid getServerArtifactUuid() {
		return serverArtifactUuid;
	}

	public String getServerArtifactType() {
		return FileEntityImporter.SERVER_ARTIFACT_TYPE;
	}

	public String getExternalEntityArtifactType() {
		return EXTERNAL_ENTITY_ARTIFACT_TYPE;
	}

	public String[] getKeyPropertyNames() {
		return new String[] {KEY_PROPERTY};
	}

	public Type[] getKeyPropertyTypes() {
		return new Type[] {Type.TEXT};
	}

	public int getKeyPropertyCount() {
		return 1;
	}

	/**
	 * Gives for example "fileServerArtifact 2f0c...: fileEntityArtifact[entityId]", as shown in
	 * messages.
	 */
	@Override
	public String toString() {
		return FileEntityImporter.SERVER_ARTIFACT_TYPE + " " + serverArtifactUuid + ": "
				+ EXTERNAL_ENTITY_ARTIFACT_TYPE + "[" + KEY_PROPERTY + "]";
	}
}
