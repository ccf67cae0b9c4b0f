/* Stand-in for the host platform: the repository's database. */
package com.hp.systinet.repository.impl;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.h2.jdbcx.JdbcConnectionPool;

/**
 * The H2 database of the repository: the URL of the system property discovery.db.url (tests use
 * e.g. jdbc:h2:mem:test;DB_CLOSE_DELAY=-1), or else the file database {@code db} in the home folder
 * (system property discovery.home, default discovery-home).
 */
public final class HostDataSource {

	private static final Log log = LogFactory.getLog(HostDataSource.class);

	private HostDataSource() {
	}

	/** A connection pool on the database. */
	public static JdbcConnectionPool create() {
		String url = System.getProperty("discovery.db.url");
		if (url == null || url.trim().length() == 0) {
			File home = new File(System.getProperty("discovery.home", "discovery-home"));
			url = "jdbc:h2:" + new File(home, "db").getAbsolutePath();
		}
		log.debug("Repository database: " + url);
		return JdbcConnectionPool.create(url, "sa", "");
	}
}
