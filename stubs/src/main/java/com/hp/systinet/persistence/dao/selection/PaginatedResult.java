/* Stand-in for the host platform: one page of a listing. */
package com.hp.systinet.persistence.dao.selection;

import java.util.List;

/**
 * One page of records with the total number of records in the listing.
 */
public interface PaginatedResult<T> {

	/** The records of this page. */
	List<T> getRecords();

	/** The number of records of the whole listing. */
	int getTotalCount();
}
