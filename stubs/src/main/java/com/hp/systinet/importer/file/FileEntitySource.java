/* Stand-in for the host platform: the entity file of the file discovery source. */
package com.hp.systinet.importer.file;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.systinet.xml.DOMHelper;
import org.systinet.xml.XMLException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The entities of one entity file, read when the source is created. The file looks like this:
 *
 * <pre>
 * &lt;entities&gt;
 *   &lt;entity type="service" id="ws-orders"&gt;
 *     &lt;property name="name"&gt;Orders&lt;/property&gt;
 *     &lt;property name="wsdl" href="orders.wsdl"/&gt;
 *     &lt;relation name="owner" target="c-ops"/&gt;
 *   &lt;/entity&gt;
 *   ...
 * &lt;/entities&gt;
 * </pre>
 *
 * Each entity has a type and an id unique in the file. A property value is the trimmed text of its
 * element, or with an href attribute that reference resolved against the file's URL; a property
 * may be given several times for several values, and an empty value is no value. A relation names
 * an entity of the file by its id (a relation to an id the file lacks is ignored); it is an
 * outgoing relation of the entity that declares it and an incoming one of its target.
 */
class FileEntitySource {

	private static final Log log = LogFactory.getLog(FileEntitySource.class);

	private final String location;

	private final Map<String, FileEntity> entities = new LinkedHashMap<String, FileEntity>();

	private FileEntitySource(String location) {
		this.location = location;
	}

	/**
	 * Reads the entity file at the given URL. A relative file: URL such as
	 * "file:stubs/example/entities.xml" is taken relative to the working folder.
	 *
	 * @param url URL of the entity file
	 * @return the entities of the file
	 * @throws DiscoveryException when the URL is not valid or the file cannot be read or is not an
	 *         entity file
	 */
	static FileEntitySource read(String url) throws DiscoveryException {
		URL fileUrl = toUrl(url);
		FileEntitySource source = new FileEntitySource(fileUrl.toString());
		if (log.isDebugEnabled()) {
			log.debug("Reading entity file " + fileUrl);
		}
		try {
			InputStream is = fileUrl.openStream();
			try {
				InputSource input = new InputSource(is);
				input.setSystemId(fileUrl.toString());
				source.readEntities(DOMHelper.parse(input, null), fileUrl);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.cannotRead").arg(fileUrl)
					.arg(e.getMessage()), e);
		} catch (XMLException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.notEntityFile").arg(fileUrl)
					.arg(e.getMessage()), e);
		}
		return source;
	}

	/**
	 * Returns the URL of the file, absolute.
	 */
	String getLocation() {
		return location;
	}

	/**
	 * Returns every entity in document order.
	 */
	Collection<FileEntity> getEntities() {
		return entities.values();
	}

	/**
	 * Returns the entity with the given id, or null when the file has none.
	 */
	FileEntity getEntity(String id) {
		return entities.get(id);
	}

	/**
	 * Returns the entities related to an entity over the named relation, each once: for OUT those it
	 * names, for IN those that name it, for BOTH the former and then the latter, keeping only those
	 * of the target type when one is given.
	 *
	 * @param entity the entity to start from
	 * @param relationName name of the relation
	 * @param direction direction seen from the entity; null stands for OUT
	 * @param targetType type the related entities must have, or null for any type
	 * @return related entities in document order
	 */
	List<FileEntity> getRelated(FileEntity entity, String relationName, RelationDirection direction,
								String targetType) {
		Set<FileEntity> related = new LinkedHashSet<FileEntity>();
		if (direction != RelationDirection.IN) {
			for (String targetId : entity.getRelationTargets(relationName)) {
				FileEntity target = entities.get(targetId);
				if (target != null) {
					related.add(target);
				} else if (log.isDebugEnabled()) {
					log.debug("Relation " + relationName + " of " + entity + " names no entity of the file: " + targetId);
				}
			}
		}
		if (direction == RelationDirection.IN || direction == RelationDirection.BOTH) {
			for (FileEntity source : entities.values()) {
				if (source.getRelationTargets(relationName).contains(entity.getId())) {
					related.add(source);
				}
			}
		}
		List<FileEntity> result = new ArrayList<FileEntity>(related.size());
		for (FileEntity e : related) {
			if (targetType == null || targetType.equals(e.getType())) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Turns the text into a URL; a file: URL becomes absolute, so that hrefs resolve to absolute
	 * URLs whatever the working folder of their reader.
	 */
	private static URL toUrl(String url) throws DiscoveryException {
		try {
			URL result = new URL(url);
			if ("file".equals(result.getProtocol())) {
				URI uri = result.toURI();
				File file = uri.isOpaque() ? new File(uri.getSchemeSpecificPart()) : new File(uri);
				result = file.getAbsoluteFile().toURI().toURL();
			}
			return result;
		} catch (MalformedURLException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.badUrl").arg(url), e);
		} catch (URISyntaxException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.badUrl").arg(url), e);
		} catch (IllegalArgumentException e) {
			// a file: URL with an authority, a query or a fragment
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.badUrl").arg(url), e);
		}
	}

	/**
	 * Reads the entity elements of the root element.
	 */
	private void readEntities(Element root, URL fileUrl) throws DiscoveryException, XMLException {
		if (!"entities".equals(root.getNodeName())) {
			throw unexpected(root);
		}
		for (Element element : DOMHelper.getElements(root)) {
			if (!"entity".equals(element.getNodeName())) {
				throw unexpected(element);
			}
			FileEntity entity = new FileEntity(attribute(element, "type"), attribute(element, "id"));
			if (entities.containsKey(entity.getId())) {
				throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.duplicateId").arg(location)
						.arg(entity.getId()));
			}
			for (Element part : DOMHelper.getElements(element)) {
				if ("property".equals(part.getNodeName())) {
					String name = attribute(part, "name");
					String value = propertyValue(part, fileUrl);
					if (value.length() > 0) {
						entity.addProperty(name, value);
					}
				} else if ("relation".equals(part.getNodeName())) {
					entity.addRelation(attribute(part, "name"), attribute(part, "target"));
				} else {
					throw unexpected(part);
				}
			}
			entities.put(entity.getId(), entity);
		}
	}

	/**
	 * The trimmed text of a property element, or its href resolved against the file's URL.
	 */
	private String propertyValue(Element property, URL fileUrl) throws DiscoveryException {
		if (!property.hasAttribute("href")) {
			return property.getTextContent().trim();
		}
		String href = attribute(property, "href");
		try {
			return new URL(fileUrl, href).toString();
		} catch (MalformedURLException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.badUrl").arg(href), e);
		}
	}

	/**
	 * The value of a required, non-empty attribute.
	 */
	private String attribute(Element element, String name) throws DiscoveryException {
		String value = element.getAttribute(name);
		if (value.length() == 0) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.missingAttribute")
					.arg(location).arg(element.getNodeName()).arg(name));
		}
		return value;
	}

	private DiscoveryException unexpected(Element element) {
		return new DiscoveryException(FileEntityImporter.message("fileImporter.err.unexpectedElement").arg(location)
				.arg(element.getNodeName()));
	}
}
