/* Stand-in for the host platform: one entity of the file discovery source. */
package com.hp.systinet.importer.file;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity read from an entity file: its type, its id (unique in the file), its property values
 * by name and its outgoing relations to other entities by id, all in document order.
 */
class FileEntity {

	private final String type;

	private final String id;

	private final Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();

	private final List<String[]> relations = new ArrayList<String[]>();

	private final StringBuilder content = new StringBuilder();

	/**
	 * @param type entity type
	 * @param id entity id
	 */
	FileEntity(String type, String id) {
		this.type = type;
		this.id = id;
		content.append("entity ").append(type).append(' ').append(id).append('\n');
	}

	String getType() {
		return type;
	}

	String getId() {
		return id;
	}

	/**
	 * Adds one value of a property; a property named several times holds several values.
	 */
	void addProperty(String name, String value) {
		List<String> values = properties.get(name);
		if (values == null) {
			values = new ArrayList<String>(1);
			properties.put(name, values);
		}
		values.add(value);
		content.append("property ").append(name).append('=').append(value).append('\n');
	}

	/**
	 * Adds an outgoing relation to the entity with the given id.
	 */
	void addRelation(String name, String targetId) {
		relations.add(new String[] {name, targetId});
		content.append("relation ").append(name).append('>').append(targetId).append('\n');
	}

	/**
	 * Returns the values of a property in document order, empty when it has none.
	 */
	List<String> getPropertyValues(String name) {
		List<String> values = properties.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	/**
	 * Returns the ids of the entities this entity relates to over the named relation, in document
	 * order.
	 */
	List<String> getRelationTargets(String name) {
		List<String> targets = new ArrayList<String>();
		for (String[] relation : relations) {
			if (relation[0].equals(name)) {
				targets.add(relation[1]);
			}
		}
		return targets;
	}

	/**
	 * Returns the SHA-1 digest, in hex, of the entity's type, id, property values and relations in
	 * document order: it changes whenever the entity's content does.
	 */
	String getContentHash() {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives for example "service ws-orders".
	 */
	@Override
	public String toString() {
		return type + " " + id;
	}
}
