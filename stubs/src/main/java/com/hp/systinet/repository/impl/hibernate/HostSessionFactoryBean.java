/* Stand-in for the host platform: the repository's Hibernate session factory. */
package com.hp.systinet.repository.impl.hibernate;

import org.hibernate.cfg.Configuration;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Session factory bean that registers {@link UuidType} for the {@link Uuid} class, so a Uuid binds
 * as a query parameter wherever the query gives no type.
 */
public class HostSessionFactoryBean extends LocalSessionFactoryBean {

	@Override
	protected void postProcessConfiguration(Configuration config) {
		config.registerTypeOverride(new UuidType(), new String[] {Uuid.class.getName()});
	}
}
