package com.hp.systinet.integration.discovery.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Keys read from the database must find the keys an importer builds, whatever their class.
 */
public class ExternalKeyTest {

	/**
	 * A fixed instant, so the Timestamp and the Date below hold the same milliseconds.
	 */
	private static final long TIME = 1200000000000L;

	/** A row's key (a Timestamp) finds, in a map, the key of another class that an importer filled with a Date. */
	@Test
	public void rowKeyEqualsImporterKeyWithTheSameValues() {
		// Key built the way a database row is read: its time is a java.sql.Timestamp.
		ExternalKey fromRow = new GenericExternalKey(new Object[] {"uddi:abc", 5, new Timestamp(TIME)});
		// A different class from GenericExternalKey, so the lookup below passes only if equals and
		// hashCode ignore the key's class.
		ExternalKey filled = new ExternalKey(3) {
			public String getEntityName() {
				return "businessService";
			}
		};
		filled.setValueAt(0, "uddi:abc");
		filled.setValueAt(1, 5);
		// A plain Date where the row has a Timestamp; Timestamp.equals is false for any
		// non-Timestamp, so the key must compare the time values itself.
		filled.setValueAt(2, new Date(TIME));

		Map<ExternalKey, String> deleted = new HashMap<ExternalKey, String>();
		deleted.put(fromRow, "uuid-1");
		// The HashMap lookup also needs equal hash codes for the Timestamp and the Date.
		assertEquals("uuid-1", deleted.get(filled));
		assertEquals(fromRow, filled);
	}

	@Test
	public void otherValuesAreNotEqual() {
		ExternalKey key = new GenericExternalKey(new Object[] {"uddi:abc", 5});

		assertFalse(key.equals(new GenericExternalKey(new Object[] {"uddi:abc", 6})));
		// A key built from its size alone, without the values.
		assertFalse(key.equals(new GenericExternalKey(2)));
		// A trailing null is still a value: three slots never equal two.
		assertFalse(key.equals(new GenericExternalKey(new Object[] {"uddi:abc", 5, null})));
	}
}
