/* Stand-in for the host platform: one page of a listing. */
package com.hp.systinet.persistence.dao.selection.impl;

import java.util.List;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;

/**
 * One page of records with the total number of records in the listing.
 */
public class PaginatedResultImpl<T> implements PaginatedResult<T> {

	private final List<T> records;
	private final int totalCount;

	/**
	 * @param pagination the page the records are (not kept)
	 */
	public PaginatedResultImpl(List<T> records, int totalCount, Pagination pagination) {
		this.records = records;
		this.totalCount = totalCount;
	}

	public List<T> getRecords() {
		return records;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
