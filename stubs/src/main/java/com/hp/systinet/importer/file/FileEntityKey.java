/* Stand-in for the host platform: the external key of an entity of the file discovery source. */
package com.hp.systinet.importer.file;

import com.hp.systinet.integration.discovery.impl.GenericExternalKey;

/**
 * The key of a file entity: its id, the one key property of {@link FileExternalKeyDefinition}.
 * Equal to any key with the same id; its entity name, which becomes the name of the external
 * entity artifact, tells the entity's type and id.
 */
class FileEntityKey extends GenericExternalKey {

	private final String entityName;

	/**
	 * @param entity the entity the key identifies
	 */
	FileEntityKey(FileEntity entity) {
		super(new Object[] {entity.getId()});
		this.entityName = entity.toString();
	}

	/**
	 * Gives for example "service ws-orders".
	 */
	@Override
	public String getEntityName() {
		return entityName;
	}
}
