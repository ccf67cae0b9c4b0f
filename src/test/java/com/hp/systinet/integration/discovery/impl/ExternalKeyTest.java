package com.hp.systinet.integration.discovery.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Keys read from the database must find the keys an importer builds, whatever their class.
 */
public class ExternalKeyTest {

	private static final long TIME = 1200000000000L;

	/** A key as an importer might build it: another class, another entity name. */
	private static ExternalKey importerKey(Object... values) {
		ExternalKey key = new ExternalKey(values.length) {
			public String getEntityName() {
				return "businessService";
			}
		};
		for (int i = 0; i < values.length; i++) {
			key.setValueAt(i, values[i]);
		}
		return key;
	}

	@Test
	public void rowKeyEqualsKeyFilledBySetValueAt() {
		ExternalKey fromRow = new GenericExternalKey(new Object[] {"uddi:abc", 5, new Timestamp(TIME)});
		ExternalKey filled = new GenericExternalKey(3);
		filled.setValueAt(0, "uddi:abc");
		filled.setValueAt(1, 5);
		filled.setValueAt(2, new Date(TIME));

		assertEquals(fromRow, filled);
		assertEquals(filled, fromRow);
		assertEquals(fromRow.hashCode(), filled.hashCode());
		assertEquals("[uddi:abc, 5, " + new Date(TIME) + "]", filled.toString());
	}

	@Test
	public void importerKeyFindsRowKeyInMap() {
		Map<ExternalKey, String> deleted = new HashMap<ExternalKey, String>();
		deleted.put(new GenericExternalKey(new Object[] {"uddi:abc", 5}), "uuid-1");

		assertEquals("uuid-1", deleted.get(importerKey("uddi:abc", 5)));
		assertTrue(importerKey("uddi:abc", 5).equals(new GenericExternalKey(new Object[] {"uddi:abc", 5})));
	}

	@Test
	public void otherValuesAreNotEqual() {
		ExternalKey key = new GenericExternalKey(new Object[] {"uddi:abc", 5});

		assertFalse(key.equals(new GenericExternalKey(new Object[] {"uddi:abc", 6})));
		assertFalse(key.equals(new GenericExternalKey(new Object[] {"uddi:abc"})));
		assertFalse(key.equals(new GenericExternalKey(2)));
		assertFalse(key.equals(new GenericExternalKey(new Object[] {"uddi:abc", 5, null})));
	}
}
