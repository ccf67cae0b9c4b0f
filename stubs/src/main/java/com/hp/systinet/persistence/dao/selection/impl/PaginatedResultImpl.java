/* Stand-in for the host platform: one page of a listing. */
package com.hp.systinet.persistence.dao.selection.impl;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of records with the total number of records in the listing.
 */
public class PaginatedResultImpl<T> implements PaginatedResult<T> {

	private final List<T> records;
	private final int totalCount;
	private final Pagination pagination;

	public PaginatedResultImpl(List<T> records, int totalCount, Pagination pagination) {
		this.records = records == null ? new ArrayList<T>() : new ArrayList<T>(records);
		this.totalCount = totalCount;
		this.pagination = pagination;
	}

	public List<T> getRecords() {
		return Collections.unmodifiableList(records);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public Pagination getPagination() {
		return pagination;
	}
}
