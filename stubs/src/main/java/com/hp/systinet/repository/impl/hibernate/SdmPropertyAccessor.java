/* Stand-in for the host platform: maps SDM properties of artifacts to database columns. */
package com.hp.systinet.repository.impl.hibernate;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.property.PropertyAccessor;
import org.hibernate.property.Setter;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyType;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SimplePropertyValue;

/**
 * Hibernate property accessor for the SDM properties an artifact keeps in its property map. A plain
 * value maps to its Java value, a structured one (category, name-URL or name-UUID pair) to itself,
 * as a component. A mapped name "x__suffix" stands for the SDM property x, so one property can be
 * kept in a second column too (e.g. name in ry_resource.d_name and ryga_implementation.name_val).
 */
public class SdmPropertyAccessor implements PropertyAccessor {

	public Getter getGetter(Class theClass, String propertyName) {
		return new Access(sdmName(propertyName));
	}

	public Setter getSetter(Class theClass, String propertyName) {
		return new Access(sdmName(propertyName));
	}

	private static String sdmName(String mappedName) {
		int i = mappedName.indexOf("__");
		return i > 0 ? mappedName.substring(0, i) : mappedName;
	}

	private static final class Access implements Getter, Setter {

		private static final long serialVersionUID = 1L;

		private final String name;

		Access(String name) {
			this.name = name;
		}

		public Object get(Object owner) {
			PropertyValue v = ((ArtifactBase) owner)._getStored(name);
			return v instanceof SimplePropertyValue ? ((SimplePropertyValue) v).getValue() : v;
		}

		public Object getForInsert(Object owner, Map mergeMap, SessionImplementor session) {
			return get(owner);
		}

		public void set(Object target, Object value, SessionFactoryImplementor factory) {
			PropertyValue v;
			if (value == null || value instanceof PropertyValue) {
				v = (PropertyValue) value;
			} else {
				v = new SimplePropertyValue(typeOf(value), value);
			}
			((ArtifactBase) target)._store(name, v);
		}

		private static PropertyType typeOf(Object value) {
			if (value instanceof Date) {
				return PropertyType.DATE;
			} else if (value instanceof Integer) {
				return PropertyType.INTEGER;
			} else if (value instanceof Boolean) {
				return PropertyType.BOOLEAN;
			} else if (value instanceof Number) {
				return PropertyType.DOUBLE;
			}
			return PropertyType.TEXT;
		}

		public Member getMember() {
			return null;
		}

		public Class getReturnType() {
			return Object.class;
		}

		public String getMethodName() {
			return null;
		}

		public Method getMethod() {
			return null;
		}
	}
}
