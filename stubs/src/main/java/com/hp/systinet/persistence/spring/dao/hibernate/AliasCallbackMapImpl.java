/* Stand-in for the host platform: property-to-column aliases from a map. */
package com.hp.systinet.persistence.spring.dao.hibernate;

import java.util.HashMap;
import java.util.Map;

/**
 * Alias callback backed by a map from bean property names to query columns.
 */
public class AliasCallbackMapImpl implements BasicHibernateDao.AliasCallback {

	private final Map<String, String> aliases;

	public AliasCallbackMapImpl(Map<String, String> aliases) {
		this.aliases = new HashMap<String, String>(aliases);
	}

	public String getAlias(String property) {
		return aliases.get(property);
	}
}
