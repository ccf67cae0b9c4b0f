/* Stand-in for the host platform: which page of a listing to return. */
package com.hp.systinet.persistence.dao.selection;

/**
 * A page of a listing: index of its first record (from 0) and page size (0 or less: all records).
 */
public class Pagination {

	private final int firstResult;
	private final int pageSize;

	public Pagination(int firstResult, int pageSize) {
		this.firstResult = firstResult;
		this.pageSize = pageSize;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public int getPageSize() {
		return pageSize;
	}
}
