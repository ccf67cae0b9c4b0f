/* Stand-in for the host platform: describes one property of an SDM artifact type. */
package com.hp.systinet.repository.sdm.desc;

import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValueImpl;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/**
 * An SDM property: name, value type, cardinality and, for relations, direction, target type and inverse.
 * Relations are stored with the relation type {@link #RELATION_TYPE_PREFIX} + the name of the outgoing property.
 */
public class PropertyDescriptor {

	/** Prefix of the stored relation type. */
	public static final String RELATION_TYPE_PREFIX = "{http://systinet.com/2005/05/soa/model/property}";

	private final String propertyName;
	private final PropertyType type;
	private final PropertyCardinality cardinality;
	private boolean incoming;
	private String targetArtifactType;
	private String inversePropertyName;
	private PropertyDescriptor inverse;
	private boolean system;

	public PropertyDescriptor(String propertyName, PropertyType type, PropertyCardinality cardinality) {
		this.propertyName = propertyName;
		this.type = type;
		this.cardinality = cardinality;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public PropertyType getType() {
		return type;
	}

	public PropertyCardinality getPropertyCardinality() {
		return cardinality;
	}

	public boolean isRelationship() {
		return type == PropertyType.RELATION;
	}

	/** True for the incoming side of a relation, which is written from the other artifact. */
	public boolean isIncomingRelationship() {
		return incoming;
	}

	public void setIncomingRelationship(boolean incoming) {
		this.incoming = incoming;
	}

	/** SDM name of the artifact type at the other end of a relation. */
	public String getTargetArtifactType() {
		return targetArtifactType;
	}

	public void setTargetArtifactType(String targetArtifactType) {
		this.targetArtifactType = targetArtifactType;
	}

	public String getInversePropertyName() {
		return inversePropertyName;
	}

	public void setInversePropertyName(String inversePropertyName) {
		this.inversePropertyName = inversePropertyName;
	}

	/** The property on the other end of a relation; null when the relation has no inverse. */
	public PropertyDescriptor getInversePropertyDescriptor() {
		return inverse;
	}

	public void setInversePropertyDescriptor(PropertyDescriptor inverse) {
		this.inverse = inverse;
	}

	/** Stored relation type: the prefix and the name of the outgoing property. */
	public String getRelationType() {
		return RELATION_TYPE_PREFIX + (incoming ? inversePropertyName : propertyName);
	}

	/** True for properties kept by the repository itself, which are not merged or imported. */
	public boolean isSystemProperty() {
		return system;
	}

	public void setSystemProperty(boolean system) {
		this.system = system;
	}

	/** False: no property of the stand-in model is deprecated. */
	public boolean isDeprecated() {
		return false;
	}

	/** A new, empty value of this property's type. */
	public SinglePropertyValue newSingleValue() {
		return type.newValue();
	}

	/** A new, empty list of values. */
	public MultiplePropertyValue newMultiValue() {
		return new MultiplePropertyValueImpl();
	}
}
