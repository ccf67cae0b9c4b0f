/* Stand-in for the host platform: base of the repository's single-column Hibernate types. */
package com.hp.systinet.repository.impl.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.usertype.UserType;

/**
 * A Hibernate type of an immutable value kept in one VARCHAR or CHAR column as text.
 */
public abstract class ImmutableUserType implements UserType {

	private final int sqlType;

	/**
	 * @param sqlType the column's type, a java.sql.Types constant
	 */
	protected ImmutableUserType(int sqlType) {
		this.sqlType = sqlType;
	}

	/** The value of the stored text (not null). */
	protected abstract Object fromText(String text);

	/** The text to store for the value (not null). */
	protected abstract String toText(Object value);

	public int[] sqlTypes() {
		return new int[] {sqlType};
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		String text = rs.getString(names[0]);
		return text == null ? null : fromText(text);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, sqlType);
		} else {
			st.setString(index, toText(value));
		}
	}

	public boolean equals(Object x, Object y) {
		return x == null ? y == null : x.equals(y);
	}

	public int hashCode(Object x) {
		return x == null ? 0 : x.hashCode();
	}

	public Object deepCopy(Object value) {
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
