/* Stand-in for the host platform: stores a Uuid as text. */
package com.hp.systinet.repository.impl.hibernate;

import java.sql.Types;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Hibernate type of {@link Uuid}: its string form in a VARCHAR column. It is also registered for
 * the Uuid class, so a Uuid binds as a query parameter.
 */
public class UuidType extends ImmutableUserType {

	public UuidType() {
		super(Types.VARCHAR);
	}

	public Class returnedClass() {
		return Uuid.class;
	}

	@Override
	protected Object fromText(String text) {
		return new Uuid(text);
	}

	@Override
	protected String toText(Object value) {
		return value.toString();
	}
}
