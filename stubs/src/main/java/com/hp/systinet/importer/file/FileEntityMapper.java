/* Stand-in for the host platform: applies a mapping configuration to the entities of an entity file. */
package com.hp.systinet.importer.file;

import com.hp.systinet.integration.discovery.DiscoveryException;
import com.hp.systinet.integration.discovery.FilledArtifact;
import com.hp.systinet.integration.discovery.impl.ExternalKey;
import com.hp.systinet.integration.discovery.impl.FilledArtifactImpl;
import com.hp.systinet.integration.discovery.impl.FilledCategoryProperty;
import com.hp.systinet.integration.discovery.impl.FilledNVPairProperty;
import com.hp.systinet.integration.discovery.impl.FilledRelation;
import com.hp.systinet.integration.discovery.impl.FilledSingleProperty;
import com.hp.systinet.integration.discovery.mapping.ArtifactMapping;
import com.hp.systinet.integration.discovery.mapping.MappingConfiguration;
import com.hp.systinet.integration.discovery.mapping.MappingConfigurationConstants.AttributeValues;
import com.hp.systinet.integration.discovery.mapping.enums.MappingRuleType;
import com.hp.systinet.integration.discovery.mapping.enums.PropertyType;
import com.hp.systinet.integration.discovery.mapping.enums.RelationDirection;
import com.hp.systinet.integration.discovery.mapping.enums.ValueSelectorType;
import com.hp.systinet.integration.discovery.mapping.filter.EntityFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyEqualsFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyIsSetFilter;
import com.hp.systinet.integration.discovery.mapping.filter.PropertyLikeFilter;
import com.hp.systinet.integration.discovery.mapping.filter.RelationExistsFilter;
import com.hp.systinet.integration.discovery.mapping.rule.CategoryMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.NameValuePairMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.PropertyMappingRule;
import com.hp.systinet.integration.discovery.mapping.rule.RelationMappingRule;
import com.hp.systinet.integration.discovery.mapping.selector.ConstantValueSelector;
import com.hp.systinet.integration.discovery.mapping.selector.PropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationPropertySelector;
import com.hp.systinet.integration.discovery.mapping.selector.RelationSelector;
import com.hp.systinet.integration.discovery.mapping.selector.ValueSelector;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Maps the entities of one entity file to filled artifacts by one mapping configuration. An entity
 * is mapped by the first artifact mapping of its type whose filters it all passes; an entity that
 * passes none is not imported.
 */
class FileEntityMapper {

	private final MappingConfiguration configuration;

	private final FileEntitySource source;

	private final Set<ExternalKey> existingKeys;

	/** The mapping chosen for each entity looked at, null for an entity that is not mapped. */
	private final Map<FileEntity, ArtifactMapping> mappings = new HashMap<FileEntity, ArtifactMapping>();

	/**
	 * @param configuration the mapping configuration
	 * @param source the entities
	 * @param existingKeys keys of the entities imported before; null for none
	 */
	FileEntityMapper(MappingConfiguration configuration, FileEntitySource source, Set<ExternalKey> existingKeys) {
		this.configuration = configuration;
		this.source = source;
		this.existingKeys = existingKeys == null ? Collections.<ExternalKey>emptySet() : existingKeys;
	}

	/**
	 * Returns the mapping of an entity: the first one of the entity's type whose filters it passes,
	 * or null. The answer is kept, so an entity keeps its mapping in later calls.
	 */
	ArtifactMapping getMapping(FileEntity entity) {
		return getMapping(entity, null);
	}

	/**
	 * Returns the mapping of an entity as {@link #getMapping(FileEntity)} does, but on the first
	 * call for the entity prefers the mapping to the given artifact type when the entity passes its
	 * filters.
	 *
	 * @param entity the entity
	 * @param preferredArtifactType artifact type to prefer, or null
	 * @return the mapping, or null when the entity is not mapped
	 */
	ArtifactMapping getMapping(FileEntity entity, String preferredArtifactType) {
		if (mappings.containsKey(entity)) {
			return mappings.get(entity);
		}
		ArtifactMapping found = null;
		for (ArtifactMapping mapping : configuration.getArtifactMappings(entity.getType())) {
			if (passes(entity, mapping)) {
				if (mapping.getArtifactType().equals(preferredArtifactType)) {
					found = mapping;
					break;
				}
				if (found == null) {
					found = mapping;
				}
				if (preferredArtifactType == null) {
					break;
				}
			}
		}
		mappings.put(entity, found);
		return found;
	}

	/**
	 * Builds the filled artifact of an entity by its mapping: keyed by the entity id, existing when
	 * the key is among the existing keys, with the entity's content hash and the properties and
	 * virtual properties of the mapping rules, one filled property per selected value. It has no
	 * relations yet.
	 *
	 * @throws DiscoveryException when a value does not convert to its property type, or a virtual
	 *         property has no simple type
	 */
	FilledArtifact fill(FileEntity entity, ArtifactMapping mapping) throws DiscoveryException {
		FilledArtifactImpl fa = new FilledArtifactImpl(new FileEntityKey(entity), mapping.getArtifactType());
		fa.setExisting(existingKeys.contains(fa.getExternalKey()));
		fa.setLastModificationHash(entity.getContentHash());
		for (PropertyMappingRule rule : mapping.getPropertyMappingRules()) {
			String name = rule.getPropertyName();
			PropertyType type = rule.getPropertyType();
			if (rule.isVirtual() && rule.getMappingRuleType() != MappingRuleType.SINGLE_PROPERTY) {
				throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.virtualPropertyType").arg(name)
						.arg(type));
			}
			for (String value : select(entity, rule.getMappedValue())) {
				switch (rule.getMappingRuleType()) {
					case CATEGORY:
						fa.addProperty(new FilledCategoryProperty(name, ((CategoryMappingRule) rule).getTaxonomyUri(),
								value, value));
						break;
					case NAME_VALUE_PAIR:
						fa.addProperty(new FilledNVPairProperty(name, ((NameValuePairMappingRule) rule).getMappedName(),
								value));
						break;
					default:
						FilledSingleProperty property = new FilledSingleProperty(name, type,
								convert(value, type, entity, name));
						if (rule.isVirtual()) {
							fa.addVirtualProperty(property);
						} else {
							fa.addProperty(property);
						}
				}
			}
		}
		return fa;
	}

	/**
	 * Returns the entities reached over the relation rules of the entity's mapping and mapped by the
	 * rule's target mapping, each once.
	 */
	Set<FileEntity> getRelatedEntities(FileEntity entity) {
		Set<FileEntity> related = new LinkedHashSet<FileEntity>();
		for (RelationMappingRule rule : configuration.getRelationMappingRules(getMapping(entity).getKey())) {
			related.addAll(getTargets(entity, rule));
		}
		return related;
	}

	/**
	 * Adds the artifact relations of the relation rules of the entity's mapping, to the entities
	 * reached that have a filled artifact among the given ones. An artifact relation "out" goes to
	 * the entity's artifact, one "in" to the target's artifact (pointing back at the entity's), one
	 * "both" to each; each is an outgoing relation of the artifact holding it. Auxiliary artifacts
	 * get no relations.
	 *
	 * @param entity a mapped entity with a filled artifact among fas
	 * @param fas the filled artifacts by entity id
	 */
	void addRelations(FileEntity entity, Map<String, FilledArtifact> fas) {
		FilledArtifact fa = fas.get(entity.getId());
		for (RelationMappingRule rule : configuration.getRelationMappingRules(getMapping(entity).getKey())) {
			RelationDirection direction = rule.getArtifactRelDirection();
			for (FileEntity target : getTargets(entity, rule)) {
				FilledArtifact targetFa = fas.get(target.getId());
				if (targetFa == null) {
					continue;
				}
				if (direction != RelationDirection.IN && !fa.isAuxiliary()) {
					fa.addRelation(new FilledRelation(rule.getArtifactRelName(), RelationDirection.OUT,
							targetFa.getExternalKey()));
				}
				if (direction != RelationDirection.OUT && !targetFa.isAuxiliary()) {
					targetFa.addRelation(new FilledRelation(rule.getArtifactRelName(), RelationDirection.OUT,
							fa.getExternalKey()));
				}
			}
		}
	}

	/**
	 * The entities reached over the rule's entity relation whose mapping is the rule's target
	 * mapping.
	 */
	private List<FileEntity> getTargets(FileEntity entity, RelationMappingRule rule) {
		List<FileEntity> targets = new ArrayList<FileEntity>();
		for (FileEntity target : source.getRelated(entity, rule.getEntityRelName(), rule.getEntityRelDirection(),
				rule.getTargetAMKey().getEntityType())) {
			ArtifactMapping targetMapping = getMapping(target);
			if (targetMapping != null && targetMapping.getKey().equals(rule.getTargetAMKey())) {
				targets.add(target);
			}
		}
		return targets;
	}

	/**
	 * True when the entity passes every filter of the mapping.
	 */
	private boolean passes(FileEntity entity, ArtifactMapping mapping) {
		if (mapping.getEntityFilters() == null) {
			return true;
		}
		for (EntityFilter filter : mapping.getEntityFilters()) {
			if (!passes(entity, filter)) {
				return false;
			}
		}
		return true;
	}

	private boolean passes(FileEntity entity, EntityFilter filter) {
		switch (filter.getFilterType()) {
			case PROPERTY_EQUALS:
				PropertyEqualsFilter equals = (PropertyEqualsFilter) filter;
				return values(entity, equals.getProperty()).contains(equals.getValue());
			case PROPERTY_LIKE:
				PropertyLikeFilter like = (PropertyLikeFilter) filter;
				Pattern pattern = likePattern(like.getPattern());
				for (String value : values(entity, like.getProperty())) {
					if (pattern.matcher(value).matches()) {
						return true;
					}
				}
				return false;
			case PROPERTY_IS_SET:
				return !values(entity, ((PropertyIsSetFilter) filter).getProperty()).isEmpty();
			case RELATION_EXISTS:
				RelationSelector relation = ((RelationExistsFilter) filter).getRelation();
				return !source.getRelated(entity, relation.getRelationName(), relation.getRelationDirection(),
						relation.getTargetEntityType()).isEmpty();
			default:
				throw new IllegalArgumentException("filterType = " + filter.getFilterType());
		}
	}

	/**
	 * The values a selector selects for the entity: the constant, the entity's property values, or
	 * the property values of every related entity (relation) or of the first one (entity).
	 */
	private List<String> select(FileEntity entity, ValueSelector selector) {
		switch (selector.getSelectorType()) {
			case CONSTANT_VALUE:
				String constant = ((ConstantValueSelector) selector).getValue();
				return constant == null ? Collections.<String>emptyList() : Collections.singletonList(constant);
			case PROPERTY:
				return values(entity, (PropertySelector) selector);
			case RELATION_PROPERTY:
			case RELATED_ENTITY_PROPERTY:
				RelationPropertySelector relation = (RelationPropertySelector) selector;
				List<String> values = new ArrayList<String>();
				for (FileEntity related : source.getRelated(entity, relation.getRelationName(),
						relation.getRelationDirection(), relation.getTargetEntityType())) {
					values.addAll(values(related, relation));
					if (selector.getSelectorType() == ValueSelectorType.RELATED_ENTITY_PROPERTY) {
						break;
					}
				}
				return values;
			default:
				throw new IllegalArgumentException("selectorType = " + selector.getSelectorType());
		}
	}

	/**
	 * The values of a property of the entity, or its id or type for the attribute classification.
	 */
	private static List<String> values(FileEntity entity, PropertySelector property) {
		if (AttributeValues.CLASSIFICATION_ATTRIBUTE.equals(property.getClassification())) {
			String value = AttributeValues.PROPERTYNAME_ID.equals(property.getPropertyName()) ? entity.getId()
					: entity.getType();
			return Collections.singletonList(value);
		}
		return entity.getPropertyValues(property.getPropertyName());
	}

	/**
	 * A regular expression for a like pattern: "%" any run of characters, "_" one character, every
	 * other character itself.
	 */
	private static Pattern likePattern(String like) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : like.toCharArray()) {
			if (c == '%' || c == '_') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '%' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	/**
	 * Converts a text to the Java value of a simple property type: TEXT String, INTEGER Integer,
	 * DOUBLE Double, BOOLEAN Boolean ("true" or "false"), DATE Date (an XML Schema date or
	 * dateTime), BINARY byte[] (base64).
	 */
	private static Object convert(String value, PropertyType type, FileEntity entity, String propertyName)
			throws DiscoveryException {
		try {
			switch (type) {
				case INTEGER:
					return Integer.valueOf(value);
				case DOUBLE:
					return Double.valueOf(value);
				case BOOLEAN:
					if (!"true".equals(value) && !"false".equals(value)) {
						throw new IllegalArgumentException(value);
					}
					return Boolean.valueOf(value);
				case DATE:
					return DatatypeFactory.newInstance().newXMLGregorianCalendar(value).toGregorianCalendar().getTime();
				case BINARY:
					return Base64.getMimeDecoder().decode(value);
				default:
					return value;
			}
		} catch (IllegalArgumentException e) {
			throw new DiscoveryException(FileEntityImporter.message("fileImporter.err.badValue").arg(value).arg(entity)
					.arg(type).arg(propertyName), e);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
