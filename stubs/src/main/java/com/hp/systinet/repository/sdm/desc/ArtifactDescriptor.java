/* Stand-in for the host platform: describes one SDM artifact type. */
package com.hp.systinet.repository.sdm.desc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;

/**
 * An SDM artifact type: its name, label, the type it extends, its Java class and its own properties.
 * The enumerations include the inherited properties.
 */
public class ArtifactDescriptor {

	private final String sdmName;
	private final String label;
	private final ArtifactDescriptor extended;
	private final boolean abstractType;
	private final Class<? extends ArtifactBase> artifactClass;
	private final Map<String, PropertyDescriptor> ownProperties = new LinkedHashMap<String, PropertyDescriptor>();

	public ArtifactDescriptor(String sdmName, String label, ArtifactDescriptor extended, boolean abstractType,
							  Class<? extends ArtifactBase> artifactClass) {
		this.sdmName = sdmName;
		this.label = label;
		this.extended = extended;
		this.abstractType = abstractType;
		this.artifactClass = artifactClass;
	}

	/** Adds an own property. */
	public PropertyDescriptor addProperty(PropertyDescriptor pd) {
		ownProperties.put(pd.getPropertyName(), pd);
		return pd;
	}

	public String getSdmName() {
		return sdmName;
	}

	/** Same as {@link #getSdmName()}. */
	public String getArtifactSdmName() {
		return sdmName;
	}

	/** Label shown to users, e.g. "Web Service". */
	public String getLabel() {
		return label;
	}

	public boolean isAbstract() {
		return abstractType;
	}

	/** The type this one extends; null for the root. */
	public ArtifactDescriptor getExtendedArtifactDescriptor() {
		return extended;
	}

	/** Java class of the artifacts of this type. */
	public Class<? extends ArtifactBase> getArtifactClass() {
		return artifactClass;
	}

	/** True when this type is the named type or extends it. */
	public boolean isInstanceOf(String typeName) {
		for (ArtifactDescriptor ad = this; ad != null; ad = ad.extended) {
			if (ad.sdmName.equals(typeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @throws InvalidPropertyException when the type has no such property
	 */
	public PropertyDescriptor getPropertyDescriptor(String propertyName) {
		for (ArtifactDescriptor ad = this; ad != null; ad = ad.extended) {
			PropertyDescriptor pd = ad.ownProperties.get(propertyName);
			if (pd != null) {
				return pd;
			}
		}
		throw new InvalidPropertyException("Artifact type " + sdmName + " has no property " + propertyName);
	}

	/** All properties, inherited first. */
	public List<PropertyDescriptor> enumerateProperties() {
		List<PropertyDescriptor> list = extended == null ? new ArrayList<PropertyDescriptor>()
			: extended.enumerateProperties();
		list.addAll(ownProperties.values());
		return list;
	}

	/** All relation properties, incoming ones included. */
	public List<PropertyDescriptor> enumerateRelations() {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor pd : enumerateProperties()) {
			if (pd.isRelationship()) {
				list.add(pd);
			}
		}
		return list;
	}
}
