/* Stand-in for the host platform: the records a publishing prepared. */
package com.hp.systinet.publishing;

import java.util.List;

/**
 * The prepared records; element 0 is the document's own record.
 */
public interface PublisherResult {

	List<? extends PublisherRecord> list();
}
