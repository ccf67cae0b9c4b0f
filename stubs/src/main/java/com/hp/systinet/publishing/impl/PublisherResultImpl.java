/* Stand-in for the host platform: the records a publishing prepared. */
package com.hp.systinet.publishing.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.hp.systinet.publishing.PublisherResult;

/**
 * The records prepared by {@link PublisherImpl}, in the order they were prepared; record 0 is the
 * document's own record.
 */
final class PublisherResultImpl implements PublisherResult {

	private final List<PublisherRecordImpl> records = new ArrayList<PublisherRecordImpl>();

	void add(PublisherRecordImpl record) {
		records.add(record);
	}

	public List<PublisherRecordImpl> list() {
		return Collections.unmodifiableList(records);
	}
}
