package com.hp.systinet.integration.discovery.impl;

import java.util.Arrays;
import java.util.Date;

/**
 * Identifies an external entity within its discovery source by the values of its key properties.
 * The values are held by position, in the order of the key property names of the
 * ExternalKeyDefinition, and each value is a String, an Integer or a Date as the definition's type
 * for that position says.
 * <p/>
 * Two keys are equal when they hold equal values at every position. Neither the concrete class nor
 * the entity name takes part, so a GenericExternalKey built from a database row equals a key of
 * any other subclass that an importer builds for the same entity. Dates are compared by their time
 * in milliseconds, so a java.sql.Timestamp read from the database equals the java.util.Date of the
 * same instant.
 */
public abstract class ExternalKey {

    private final Object[] keyPropertyValues;

    /**
     * Creates a key with the given number of positions, all null until set through setValueAt.
     *
     * @param size number of key properties
     */
    protected ExternalKey(int size) {
        this.keyPropertyValues = new Object[size];
    }

    /**
     * Creates a key holding the given values.
     *
     * @param keyPropertyValues the key property values in definition order
     */
    protected ExternalKey(Object[] keyPropertyValues) {
        // The array is kept as given, not copied, so later writes to it by the caller change this
        // key, its equality and its hash code.
        this.keyPropertyValues = keyPropertyValues;
    }

    /**
     * Returns the name of the entity kind this key identifies, used in messages and as the name of
     * a newly created external entity artifact.
     *
     * @return entity name
     */
    public abstract String getEntityName();

    /**
     * Returns the key property values in definition order; its length is the number of key
     * properties.
     *
     * @return key property values
     */
    public Object[] getKeyPropertyValues() {
        // This is the internal array itself; writing into it changes the key just as setValueAt
        // does.
        return keyPropertyValues;
    }

    /**
     * Sets the value at the given position. The hash code changes with it, so a key must not be
     * changed while it sits in a hash set or is a hash map key.
     *
     * @param index position of the key property, from 0
     * @param value the value, may be null
     * @throws ArrayIndexOutOfBoundsException if the index is outside the key
     */
    public void setValueAt(int index, Object value) {
        keyPropertyValues[index] = value;
    }

    /**
     * Computed from the values only, in step with equals; a Date hashes by its time, so a
     * java.sql.Timestamp hashes as the java.util.Date of the same instant.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(keyPropertyValues);
    }

    /**
     * True when the other object is an ExternalKey of any subclass with the same number of values
     * and equal values at every position.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExternalKey)) {
            return false;
        }
        Object[] otherValues = ((ExternalKey) obj).keyPropertyValues;
        // Keys of different lengths are never equal, even when one holds the other's values as a
        // prefix.
        if (keyPropertyValues.length != otherValues.length) {
            return false;
        }
        for (int i = 0; i < keyPropertyValues.length; i++) {
            if (!valueEquals(keyPropertyValues[i], otherValues[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the values in definition order, for example "[uddi:abc, 5]".
     */
    @Override
    public String toString() {
        return Arrays.toString(keyPropertyValues);
    }

    private static boolean valueEquals(Object a, Object b) {
        // A null position equals only a null position, never a set value.
        if (a == null || b == null) {
            return a == b;
        }
        // Checked before equals because Timestamp.equals returns false for a plain Date while
        // Date.equals compares times. Comparing getTime keeps equals symmetric whichever side is
        // the Timestamp.
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        // Other values use their own equals, so Integer 5 never equals Long 5 or the text "5".
        return a.equals(b);
    }
}
