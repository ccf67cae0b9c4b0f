/* Stand-in for the host platform: the common part of every repository artifact. */
package com.hp.systinet.repository.sdm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValueImpl;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SimplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;

/**
 * A repository artifact. The system properties (names starting with an underscore) are fields; all
 * SDM properties are values in a map keyed by property name. A property is initialized once it has
 * an entry in the map, even a null one; the repository initializes every property of the type when
 * it loads an artifact.
 */
public class ArtifactBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Loads the parts of an artifact that are not kept in its own columns (relations, categories, lists). */
	public interface PartsLoader {
		void loadParts(ArtifactBase artifact);
	}

	private Long _localId;
	private Uuid _uuid;
	private String _artifactSdmName;
	private String _path;
	private String _name;
	private String _owner;
	private String _ownerLowerCase;
	private String _domainId;
	private boolean _deleted;
	private Integer _revision;

	private final Map<String, PropertyValue> properties = new LinkedHashMap<String, PropertyValue>();

	private transient Collection<String> selectedProperties;

	private transient PartsLoader partsLoader;

	/** Database id of the artifact (ry_resource.id); null before creation. */
	public Long get_localId() {
		return _localId;
	}

	public void set_localId(Long localId) {
		this._localId = localId;
	}

	public Uuid get_uuid() {
		return _uuid;
	}

	public void set_uuid(Uuid uuid) {
		this._uuid = uuid;
	}

	public String get_artifactSdmName() {
		return _artifactSdmName;
	}

	/** Set by the artifact factory and the repository. */
	public void set_artifactSdmName(String sdmName) {
		this._artifactSdmName = sdmName;
	}

	/** Repository path: location and document name. */
	public String get_path() {
		return _path;
	}

	public void set_path(String path) {
		this._path = path;
	}

	/** Document name: the last segment of the path. */
	public String get_name() {
		return _name;
	}

	public void set_name(String name) {
		this._name = name;
	}

	public String get_owner() {
		return _owner;
	}

	public void set_owner(String owner) {
		this._owner = owner;
	}

	public String get_ownerLowerCase() {
		return _ownerLowerCase;
	}

	public void set_ownerLowerCase(String ownerLowerCase) {
		this._ownerLowerCase = ownerLowerCase;
	}

	public String get_domainId() {
		return _domainId;
	}

	public void set_domainId(String domainId) {
		this._domainId = domainId;
	}

	/** True when the artifact is deleted (in the trash), not yet purged. */
	public boolean is_deleted() {
		return _deleted;
	}

	public void set_deleted(boolean deleted) {
		this._deleted = deleted;
	}

	public Integer get_revision() {
		return _revision;
	}

	public void set_revision(Integer revision) {
		this._revision = revision;
	}

	public String getName() {
		return getStringProperty("name");
	}

	public void setName(String name) {
		setStringProperty("name", name);
	}

	public String getDescription() {
		return getStringProperty("description");
	}

	/** The value of a property; null when it is unset. */
	public PropertyValue getProperty(String propertyName) {
		ensureParts();
		return properties.get(propertyName);
	}

	/** Sets (null: clears) a property value. */
	public void setProperty(String propertyName, PropertyValue value) {
		ensureParts();
		properties.put(propertyName, value);
	}

	public boolean isPropertyInitialized(String propertyName) {
		ensureParts();
		return properties.containsKey(propertyName);
	}

	public Relation getRelationProperty(String propertyName) {
		return (Relation) getProperty(propertyName);
	}

	/** Sets a single relation to the target; a null target clears it. */
	public void setRelationProperty(String propertyName, Uuid target) {
		setProperty(propertyName, target == null ? null : new DocumentRelationship(target));
	}

	/** The relations of a multi-valued relation property, as a live list; null when unset. */
	@SuppressWarnings("unchecked")
	public List<Relation> getMultiRelationProperty(String propertyName) {
		return (List<Relation>) (List<?>) getProperty(propertyName);
	}

	/** The values of a multi-valued property, as a live list; null when unset. */
	public List<? extends SinglePropertyValue> getMultiProperty(String propertyName) {
		return (MultiplePropertyValue) getProperty(propertyName);
	}

	/**
	 * Sets the values of a multi-valued property. A MultiplePropertyValue is kept as it is, any other
	 * list is copied; null clears the property.
	 */
	public void setMultipleProperty(String propertyName, List<? extends SinglePropertyValue> values) {
		if (values == null || values instanceof MultiplePropertyValue) {
			setProperty(propertyName, (MultiplePropertyValue) values);
		} else {
			setProperty(propertyName, new MultiplePropertyValueImpl(values));
		}
	}

	public CategoryBag getCategoryBag() {
		return (CategoryBag) getProperty("categoryBag");
	}

	public void setCategoryBag(CategoryBag categoryBag) {
		setProperty("categoryBag", categoryBag);
	}

	/**
	 * The relations held by the artifact's relation properties, incoming ones included, limited to
	 * the properties the artifact was loaded for.
	 */
	public List<Relation> getRelations() {
		ensureParts();
		List<Relation> relations = new ArrayList<Relation>();
		for (Map.Entry<String, PropertyValue> e : properties.entrySet()) {
			if (selectedProperties != null && !selectedProperties.contains(e.getKey())) {
				continue;
			}
			PropertyValue v = e.getValue();
			if (v instanceof Relation) {
				relations.add((Relation) v);
			} else if (v instanceof MultiplePropertyValue) {
				for (SinglePropertyValue spv : (MultiplePropertyValue) v) {
					if (spv instanceof Relation) {
						relations.add((Relation) spv);
					}
				}
			}
		}
		return relations;
	}

	public String getStringProperty(String propertyName) {
		return (String) getPlain(propertyName, PropertyType.TEXT);
	}

	public void setStringProperty(String propertyName, String value) {
		setPlain(propertyName, PropertyType.TEXT, value);
	}

	public Integer getIntegerProperty(String propertyName) {
		return (Integer) getPlain(propertyName, PropertyType.INTEGER);
	}

	public void setIntegerProperty(String propertyName, Integer value) {
		setPlain(propertyName, PropertyType.INTEGER, value);
	}

	public Date getDateProperty(String propertyName) {
		return (Date) getPlain(propertyName, PropertyType.DATE);
	}

	public void setDateProperty(String propertyName, Date value) {
		setPlain(propertyName, PropertyType.DATE, value);
	}

	private Object getPlain(String propertyName, PropertyType type) {
		PropertyValue v = getProperty(propertyName);
		return v == null ? null : type.convert(((SinglePropertyValue) v).getValue());
	}

	private void setPlain(String propertyName, PropertyType type, Object value) {
		setProperty(propertyName, value == null ? null : new SimplePropertyValue(type, value));
	}

	/**
	 * The live list of a multi-valued property; an unset property gets an empty list first.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends SinglePropertyValue> List<T> getGroup(String propertyName) {
		PropertyValue v = getProperty(propertyName);
		if (v == null) {
			v = new MultiplePropertyValueImpl();
			properties.put(propertyName, v);
		}
		return (List<T>) (List<?>) v;
	}

	/** The stored value, without loading missing parts (for the repository's mapping). */
	public PropertyValue _getStored(String propertyName) {
		return properties.get(propertyName);
	}

	/** Stores a value without loading missing parts (for the repository's mapping). */
	public void _store(String propertyName, PropertyValue value) {
		properties.put(propertyName, value);
	}

	/** Properties that getRelations covers; null for all. */
	public void _setSelectedProperties(Collection<String> selectedProperties) {
		this.selectedProperties = selectedProperties;
	}

	/** Sets the loader of the parts still missing; it runs once, at the first access to a property. */
	public void _setPartsLoader(PartsLoader partsLoader) {
		this.partsLoader = partsLoader;
	}

	private void ensureParts() {
		if (partsLoader != null) {
			PartsLoader loader = partsLoader;
			partsLoader = null;
			loader.loadParts(this);
		}
	}

	@Override
	public String toString() {
		return _artifactSdmName + " " + _uuid + (_path == null ? "" : " " + _path);
	}
}
