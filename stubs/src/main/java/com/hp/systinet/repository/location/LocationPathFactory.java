/* Stand-in for the host platform: creates repository paths. */
package com.hp.systinet.repository.location;

/**
 * Creates repository paths.
 */
public interface LocationPathFactory {

	LocationPath newLocationPath(String path);
}
