/* Stand-in for the host platform: stores a boolean as '0' or '1'. */
package com.hp.systinet.repository.impl.hibernate;

import java.sql.Types;

/**
 * Hibernate type of a boolean flag kept as the character '0' or '1', as the repository's queries
 * compare it.
 */
public class FlagType extends ImmutableUserType {

	public FlagType() {
		super(Types.CHAR);
	}

	public Class returnedClass() {
		return Boolean.class;
	}

	@Override
	protected Object fromText(String text) {
		return Boolean.valueOf("1".equals(text.trim()));
	}

	@Override
	protected String toText(Object value) {
		return Boolean.TRUE.equals(value) ? "1" : "0";
	}
}
