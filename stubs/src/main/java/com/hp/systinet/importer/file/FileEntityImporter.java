/* Stand-in for the host platform: the entity importer of the file discovery source. */
package com.hp.systinet.importer.file;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.MissingEntityDiscoveryException;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.ExternalKeyDefinition;
import com.hp.systinet.integration.discovery.impl.ServerPropertiesDefinition;
import com.hp.systinet.integration.discovery.importer.EntityImporter;
import com.hp.systinet.integration.discovery.mapping.ArtifactMapping;
import com.hp.systinet.integration.discovery.mapping.MappingConfiguration;
import com.hp.systinet.platform.l10n.L10nVariableBundle;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;

/**
 * Imports the entities of a file discovery source: a server artifact of type fileServerArtifact
 * whose url property names an entity file (see {@link FileEntitySource}). Each entity that an
 * artifact mapping of the mapping configuration maps becomes a filled artifact keyed by the entity
 * id; the relation rules become relations among them. The file is read anew on every call.
 */
public class FileEntityImporter implements EntityImporter {

	private static final Log log = LogFactory.getLog(FileEntityImporter.class);

	/** The server artifact type this importer serves. */
	static final String SERVER_ARTIFACT_TYPE = "fileServerArtifact";

	/** The server property holding the URL of the entity file. */
	static final String URL_PROPERTY = "url";

	private static final String BUNDLE = "com.hp.systinet.importer.file.FileImporterL10n";

	private static final ServerPropertiesDefinition SERVER_PROPERTIES = new ServerPropertiesDefinition() {
		public String[] getPropertyNames() {
			return new String[] {URL_PROPERTY};
		}
	};

	private String mappingConfigurationProperty;

	public String getApplicableServerArtifactType() {
		return SERVER_ARTIFACT_TYPE;
	}

	/**
	 * The server's url property.
	 */
	public ServerPropertiesDefinition getRequiredServerProperties() {
		return SERVER_PROPERTIES;
	}

	/**
	 * Maps every entity of the file that a mapping maps, with the relations among them. The root
	 * artifact types passed in the last parameter only order the result in the module, so every
	 * mapped entity is imported whatever its type.
	 */
	public Collection<FilledArtifact> importArtifacts(Map<String, Object> serverProperties,
			MappingConfiguration mappingConfiguration, Set<ExternalKey> existingKeys,
			String[] rootArtifactTypes) throws DiscoveryException {
		FileEntitySource source = readSource(serverProperties);
		FileEntityMapper mapper = new FileEntityMapper(mappingConfiguration, source, existingKeys);
		Map<String, FilledArtifact> fas = new LinkedHashMap<String, FilledArtifact>();
		for (FileEntity entity : source.getEntities()) {
			ArtifactMapping mapping = mapper.getMapping(entity);
			if (mapping != null) {
				fas.put(entity.getId(), mapper.fill(entity, mapping));
			} else if (log.isDebugEnabled()) {
				log.debug("No mapping maps entity " + entity);
			}
		}
		for (FileEntity entity : source.getEntities()) {
			if (fas.containsKey(entity.getId())) {
				mapper.addRelations(entity, fas);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(fas.size() + " of " + source.getEntities().size() + " entities of " + source.getLocation()
					+ " mapped");
		}
		return new ArrayList<FilledArtifact>(fas.values());
	}

	/**
	 * Maps the entity with the given key, preferring the mapping to the artifact type it was
	 * imported as, together with the entities its relation rules reach as auxiliary artifacts
	 * (without relations of their own). The result is empty when the entity is no longer in the
	 * file or no mapping maps it any more.
	 */
	public Collection<FilledArtifact> importArtifact(Map<String, Object> serverProperties,
			MappingConfiguration mappingConfiguration, Set<ExternalKey> existingKeys, ExternalKey externalKey,
			String rootArtifactType) throws DiscoveryException {
		FileEntitySource source = readSource(serverProperties);
		FileEntity entity = source.getEntity(getEntityId(externalKey));
		FileEntityMapper mapper = new FileEntityMapper(mappingConfiguration, source, existingKeys);
		ArtifactMapping mapping = entity == null ? null : mapper.getMapping(entity, rootArtifactType);
		if (mapping == null) {
			if (log.isDebugEnabled()) {
				log.debug("Entity " + externalKey + " is not in " + source.getLocation() + " or not mapped");
			}
			return Collections.emptyList();
		}
		Map<String, FilledArtifact> fas = new LinkedHashMap<String, FilledArtifact>();
		fas.put(entity.getId(), mapper.fill(entity, mapping));
		for (FileEntity related : mapper.getRelatedEntities(entity)) {
			if (!fas.containsKey(related.getId())) {
				FilledArtifact fa = mapper.fill(related, mapper.getMapping(related));
				fa.setAuxiliary(true);
				fas.put(related.getId(), fa);
			}
		}
		mapper.addRelations(entity, fas);
		return new ArrayList<FilledArtifact>(fas.values());
	}

	public ExternalKeyDefinition getExternalKeyDefinition(Uuid serverArtifactUuid) {
		return new FileExternalKeyDefinition(serverArtifactUuid);
	}

	/**
	 * The SHA-1 digest of the entity's content, as set on its filled artifact.
	 *
	 * @throws MissingEntityDiscoveryException when the file has no entity with the key's id, or the
	 *         key is null
	 */
	public String getEntityLastModificationHash(Map<String, Object> serverProperties,
			ExternalKey externalKey) throws DiscoveryException {
		FileEntitySource source = readSource(serverProperties);
		String id = externalKey == null ? null : getEntityId(externalKey);
		FileEntity entity = id == null ? null : source.getEntity(id);
		if (entity == null) {
			throw new MissingEntityDiscoveryException(message("fileImporter.err.missingEntity").arg(id)
					.arg(source.getLocation()));
		}
		return entity.getContentHash();
	}

	/**
	 * Sets the name of the configuration property holding the mapping configuration.
	 */
	public void setMappingConfigurationProperty(String mappingConfigurationProperty) {
		this.mappingConfigurationProperty = mappingConfigurationProperty;
	}

	public String getMappingConfigurationProperty() {
		return mappingConfigurationProperty;
	}

	/**
	 * A message of the importer's bundle.
	 */
	static L10n message(String key) {
		return new L10nVariableBundle(BUNDLE, key);
	}

	/**
	 * Reads the entity file named by the url server property.
	 */
	private static FileEntitySource readSource(Map<String, Object> serverProperties) throws DiscoveryException {
		Object url = serverProperties == null ? null : serverProperties.get(URL_PROPERTY);
		if (url == null || url.toString().trim().length() == 0) {
			throw new DiscoveryException(message("fileImporter.err.noUrl").arg(URL_PROPERTY));
		}
		return FileEntitySource.read(url.toString().trim());
	}

	private static String getEntityId(ExternalKey externalKey) {
		return (String) externalKey.getKeyPropertyValues()[0];
	}
}
